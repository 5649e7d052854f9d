/*
 * Holds two long counters, bytes and count, with a natural ordering and equality built on them.
 * compareTo orders by bytes first and then by count, equals delegates to compareTo, and hashCode
 * mixes the same two fields.
 */
package com.amazon.clouddrive.model;

/**
 * Represents the usage detail.
 * 
 * 
 */
public class UsageDetail implements Comparable<UsageDetail> {
    private long bytes;
    private long count;

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(final UsageDetail usageDetail) {
        // Starts at -1 so a null argument, and the case where this has fewer bytes, both fall
        // through to it; e.g. bytes 10 against 20 skips the branch below and returns -1.
        int returnValue = -1;

        if ((usageDetail != null)) {
            if (usageDetail == this) {
                returnValue = 0;
            } else if (this.getBytes() >= usageDetail.getBytes()) {
                if (this.getBytes() > usageDetail.getBytes()) {
                    returnValue = 1;
                } else if ((this.getCount() < usageDetail.getCount())) {
                    returnValue = -1;
                } else {
                    // Bytes tie here, so count decides: 5 against 5 gives 0, and 7 against 5 gives
                    // 1.
                    returnValue = (this.getCount() > usageDetail.getCount()) ? 1 : 0;
                }
            }
        }

        return returnValue;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object other) {
        boolean returnValue = true;

        if (other != this) {
            if (other instanceof UsageDetail) {
                // Equality follows the ordering, so two details with the same bytes and count are
                // equal even as distinct objects.
                returnValue = compareTo((UsageDetail) other) == 0;
            } else {
                returnValue = false;
            }
        }

        return returnValue;
    }


    public long getBytes() {
        return this.bytes;
    }


    public long getCount() {
        return this.count;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Each long is narrowed to int before adding, so only the low 32 bits of each field count;
        // equal details still hash alike.
        return (int) getBytes() + 1 + (int) getCount();
    }


    public void setBytes(final long bytes) {

        this.bytes = bytes;
    }


    public void setCount(final long count) {

        this.count = count;
    }
}
