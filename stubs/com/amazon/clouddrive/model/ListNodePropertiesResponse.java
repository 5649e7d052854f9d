// Stand-in for the Amazon Cloud Drive SDK's model class ListNodePropertiesResponse (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
import java.util.Map;
public class ListNodePropertiesResponse {
    private Map<String, String> data;
    private long count;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
