// Stand-in for the Amazon Cloud Drive SDK's upload option enum (not available here).
package com.amazon.clouddrive.model;

public enum Suppress {
    Deduplication
}
