// Stand-in for the Amazon Cloud Drive SDK's model class GetAccountUsageResponse (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
public class GetAccountUsageResponse {
    private UsageSummary video;
    private UsageSummary other;
    private UsageSummary doc;
    private UsageSummary photo;
    private String lastCalculated;

    public UsageSummary getVideo() {
        return video;
    }

    public void setVideo(UsageSummary video) {
        this.video = video;
    }

    public void setOther(UsageSummary other) {
        this.other = other;
    }

    public void setDoc(UsageSummary doc) {
        this.doc = doc;
    }

    public void setPhoto(UsageSummary photo) {
        this.photo = photo;
    }

    public void setLastCalculated(String lastCalculated) {
        this.lastCalculated = lastCalculated;
    }
}
