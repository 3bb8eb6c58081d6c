/*
 * Holds one date header for a grouped clip list: its date string, a fixed clip count, and mutable
 * expanded and all-selected flags. Equality and hashCode use only the date, so two headers for the
 * same date match even when their counts or flags differ.
 */
package com.draratro.promobile.ccpmobile.adapter;

import java.util.Locale;

public class ClipListDateHeaderItem {
    private final String date;
    private final int clipCount;
    private boolean expanded;
    private boolean allSelected;

    public ClipListDateHeaderItem(String date, int clipCount) {
        this.date = date;
        this.clipCount = clipCount;
        // New headers start expanded, with nothing marked as all selected.
        this.expanded = true;
        this.allSelected = false;
    }

    public int getClipCount() {
        return clipCount;
    }

    public String getDate() {
        return date;
    }

    /**
     * Only an eight-character value is split into 4-2-2 parts, with no check for digits. For
     * example, "12345678" becomes "1234-56-78". A value of any other length comes back unchanged.
     */
    public String getFormattedDate() {
        if (date.length() != 8) {
            return date;
        }

        try {
            String yyyy = date.substring(0, 4);
            String mm = date.substring(4, 6);
            String dd = date.substring(6, 8);
            return String.format(Locale.US, "%s-%s-%s", yyyy, mm, dd);
        } catch (Exception e) {
            return date;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClipListDateHeaderItem that = (ClipListDateHeaderItem) o;
        return date.equals(that.date);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "ClipListDateHeaderItem{" +
                "date='" + date + '\'' +
                ", clipCount=" + clipCount +
                ", expanded=" + expanded +
                ", allSelected=" + allSelected +
                '}';
    }
}
