package com.leo.platformlib.entity;

/**
 * Base type of an ad request's parameters.
 */
public class AdTypeObject {
}
