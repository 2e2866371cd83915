/*
 * Built only through HttpRequestBuilder. NetClient reads url and params directly and uses POST
 * whenever params is not null.
 */
package ads2;

/**
 * A request for {@link NetClient}: a GET of the URL, or a form POST when it carries parameters.
 */
public class HttpRequest {
    final String url;
    final RequestParams params;

    private HttpRequest(HttpRequestBuilder builder) {
        this.url = builder.url;
        this.params = builder.params;
    }

    public static class HttpRequestBuilder {
        private String url;
        private RequestParams params;

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** Sends the parameters as a form. */
        public HttpRequestBuilder params(RequestParams params) {
            this.params = params;
            return this;
        }

        /**
         * Same as params(). The method depends only on whether params is set, so params(null)
         * turns the request back into a GET.
         */
        public HttpRequestBuilder post(RequestParams params) {
            return params(params);
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
