/*
 * Pairs two UsageDetail values, billable and total, either of which may be null, and gives the
 * pair a natural ordering. compareTo compares billable first and consults total only when the
 * billables tie, with a null detail sorting before a non-null one. equals delegates to compareTo.
 * hashCode adds both details' hashes, counting null as 0, so summaries that compare equal hash
 * alike.
 */
package com.amazon.clouddrive.model;

/**
 * Represents the usage summary.
 * 
 * 
 */
public class UsageSummary implements Comparable<UsageSummary> {
    private UsageDetail billable;
    private UsageDetail total;

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(final UsageSummary usageSummary) {
        // -1 is kept only for a null argument, because every non-null path below sets its own
        // value.
        int returnValue = -1;

        if ((usageSummary != null)) {
            if (usageSummary == this) {
                returnValue = 0;
            } else {
                returnValue = 0;

                // Check for a difference on the first field - billable. If different, then return the difference.

                final UsageDetail thisBillable = this.getBillable();
                final UsageDetail usageSummaryBillable = usageSummary.getBillable();

                // This is a reference test, so identical detail objects, or both null, skip
                // straight to the total comparison.
                if ((thisBillable != usageSummaryBillable)) {
                    // A null billable ranks below any present one: null against present gives -1,
                    // and present against null gives 1.
                    if ((thisBillable == null)) {
                        returnValue = -1;
                    } else if ((usageSummaryBillable == null)) {
                        returnValue = 1;
                    } else {
                        // UsageDetail orders by bytes and then count, so billable 100 bytes
                        // against 50 bytes gives 1 here whatever the totals hold.
                        if ((thisBillable instanceof Comparable<?>)) {
                            // If they're comparable, use their ordering.

                            returnValue = ((Comparable<UsageDetail>) thisBillable).compareTo(usageSummaryBillable);
                        } else {
                            // If they are not comparable use equals and
                            // hashcode to determine a winner.
                            if (!thisBillable.equals(usageSummaryBillable)) {
                                final int thisBillableHash = thisBillable.hashCode();
                                final int usageSummaryBillableHash = usageSummaryBillable.hashCode();

                                if (thisBillableHash < usageSummaryBillableHash) {
                                    returnValue = -1;
                                } else if (thisBillableHash > usageSummaryBillableHash) {
                                    returnValue = 1;
                                }
                            }
                        }
                    }

                    // A nonzero billable result ends the comparison, so total only breaks ties
                    // between equal or both-null billables.
                    if (returnValue != 0) {
                        return returnValue;
                    }
                }

                // Repeat the above for the second field - total.

                final UsageDetail thisTotal = this.getTotal();
                final UsageDetail usageSummaryTotal = usageSummary.getTotal();

                if ((thisTotal != usageSummaryTotal)) {
                    // The null rule matches billable: a missing total sorts first, and two null
                    // totals leave the summaries equal.
                    if ((thisTotal == null)) {
                        return -1;
                    } else if ((usageSummaryTotal == null)) {
                        return 1;
                    }

                    if ((thisTotal instanceof Comparable<?>)) {

                        // If they're comparable, use their ordering.
                        returnValue = ((Comparable<UsageDetail>) thisTotal).compareTo(usageSummaryTotal);
                    } else {
                        // If not, use equals and hashcode.
                        if (!thisTotal.equals(usageSummaryTotal)) {
                            final int thisTotalHash = thisTotal.hashCode();
                            final int usageSummaryTotalHash = usageSummaryTotal.hashCode();

                            if (thisTotalHash < usageSummaryTotalHash) {
                                returnValue = -1;
                            } else if (thisTotalHash > usageSummaryTotalHash) {
                                returnValue = 1;
                            }
                        }
                    }

                    // Returning here lets billable-equal summaries be ordered by total, e.g.
                    // totals of 10 against 20 bytes give -1.
                    if (returnValue != 0) {
                        return returnValue;
                    }
                }

                // If we made it this far, then both fields are equal.
                returnValue = 0;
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
            if (other instanceof UsageSummary) {
                // Because equality goes through compareTo, it stays consistent with the ordering
                // and with the detail-level equality beneath it.
                returnValue = compareTo((UsageSummary) other) == 0;
            } else {
                returnValue = false;
            }
        }

        return returnValue;
    }


    public UsageDetail getBillable() {
        return this.billable;
    }


    public UsageDetail getTotal() {
        return this.total;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Null details count as 0, and the constant 1 sits between the two terms; e.g. billable
        // null and a total hashing to 5 gives 0 + 0 + 1 + 5 = 6.
        return 0 + (getBillable() == null ? 0 : getBillable().hashCode())
               + 1 + (getTotal() == null ? 0 : getTotal().hashCode());
    }


    public void setBillable(final UsageDetail billable) {

        this.billable = billable;
    }


    public void setTotal(final UsageDetail total) {

        this.total = total;
    }
}
