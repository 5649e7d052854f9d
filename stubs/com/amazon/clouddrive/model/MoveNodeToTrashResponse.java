// Stand-in for the Amazon Cloud Drive SDK's model class MoveNodeToTrashResponse (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
public class MoveNodeToTrashResponse extends Node {
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
