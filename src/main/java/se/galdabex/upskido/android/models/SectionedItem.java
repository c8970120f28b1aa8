/*
 * List row that is either a section header or a named item, flagged by isHeader.
 */
package se.galdabex.upskido.android.models;

public class SectionedItem {
    public boolean isHeader;
    public String itemName;

    public SectionedItem(String header, boolean isHeader) {
        this.itemName = header;
        this.isHeader = isHeader;
    }
}
