// Stand-in for the Amazon Cloud Drive SDK's request marker interface (not available here).
package com.amazon.clouddrive.model;

public interface CloudDriveRequest {
}
