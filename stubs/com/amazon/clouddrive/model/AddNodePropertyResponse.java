// Stand-in for the Amazon Cloud Drive SDK's model class AddNodePropertyResponse (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
public class AddNodePropertyResponse {
    private String value;
    private String location;
    private String key;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
