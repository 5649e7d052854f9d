// Stand-in for the Amazon Cloud Drive SDK's model class GetAccountInfoResponse (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
public class GetAccountInfoResponse {
    private String termsOfUse;
    private String status;

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
