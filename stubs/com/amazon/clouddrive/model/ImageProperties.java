// Stand-in for the Amazon Cloud Drive SDK's model class ImageProperties (not available here): plain holder
// with only the members the project's deserializers and cloud back end use.
package com.amazon.clouddrive.model;
public class ImageProperties {
}
