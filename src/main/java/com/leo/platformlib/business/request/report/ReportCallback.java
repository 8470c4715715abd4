/*
 * Holds the report settings for one ad source: its name and the URL and HTTP method of its request
 * report. The report types cover request, fill, impression and click, but setRequest always builds
 * a req-type ReportRequest. ReportRequest is an inner class, so each instance belongs to an
 * enclosing ReportCallback.
 */
package com.leo.platformlib.business.request.report;

public class ReportCallback {

    private String source;
    private ReportRequest request;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRequest(String url, String method) {
        request = new ReportRequest(ReportType.req, url, method);
    }


    // 广告上报 : 请求(req) 填充(fill) 展示(imp) 点击(click)
    public enum ReportType {
        click, fill, req, imp
    }

    public class ReportRequest implements Cloneable {

        public ReportType type; // req 表示 request 请求上报 fill 表示广告填充上报 imp 展示上报 click 点击上报
        public String url; // 上报地址
        public String method; // 请求方式

        public ReportRequest(ReportType type, String url, String method) {
            this.type = type;
            this.url = url;
            this.method = method;
        }


        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow field copy; implementing Cloneable keeps it from
            // throwing.
            return super.clone();
        }

    }

}
