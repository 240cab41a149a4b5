/*
 * Holds the paging state of one listing query and renders it into a JSON or XML response. The
 * caller sets the item total, and then goRequestedPage clamps the page given at construction and
 * derives the start offset from it. The two renderers emit the same six values, with the page
 * count worked out at call time, so both views match the fields as they are when called.
 */
package com.calberel.utils;

import com.calberel.utils.domain.APIUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One page of a listing. Set the total with setItems, then goRequestedPage moves to the requested
 * page, clamped into range, and sets the start offset of its first item.
 */
public class Pager implements Serializable {

    private long items = 0;
    private int itemsPerPage;
    /**
     * Kept as given and not checked, until goRequestedPage passes it through the clamp in
     * setCurrentPage.
     */
    private int requestedPage;
    private int currentPage = 1;
    private long start = 0;
    /**
     * This is not derived here; setItemsFound records how many rows the query actually returned,
     * which on a last page can be fewer than itemsPerPage.
     */
    private int itemsFound = 0;

    public Pager(int itemsPerPage, int requestedPage) {
        this.itemsPerPage = itemsPerPage;
        this.requestedPage = requestedPage;
    }

    public void goRequestedPage() {
        setCurrentPage(requestedPage);
    }

    /**
     * The last page; an empty listing still has page 1.
     */
    public int getPages() {
        // Ceiling division: 3 items at 2 per page gives (3 + 1) / 2 = 2 pages, and 4 items gives 5
        // / 2 = 2. An empty listing gives 0, which is raised to 1.
        return (int) Math.max(1, (items + itemsPerPage - 1) / itemsPerPage);
    }

    public void setCurrentPage(int currentPage) {
        // The clamp into 1..getPages() reads items, so setItems must come first; asking for page 9
        // of 3 items at 2 per page lands on page 2.
        this.currentPage = Math.max(1, Math.min(currentPage, getPages()));
        // The cast to long comes before the multiply, so a large page number cannot overflow int;
        // page 2 at 2 per page starts at offset 2.
        this.start = (long) (this.currentPage - 1) * itemsPerPage;
    }

    public JSONObject getJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("items", items);
        object.put("itemsPerPage", itemsPerPage);
        object.put("pages", getPages());
        object.put("currentPage", currentPage);
        object.put("start", start);
        object.put("itemsFound", itemsFound);
        return object;
    }

    public Element getElement(Document document) {
        Element element = document.createElement("Pager");
        element.appendChild(APIUtils.getElement(document, "Items", String.valueOf(items)));
        element.appendChild(APIUtils.getElement(document, "ItemsPerPage", String.valueOf(itemsPerPage)));
        element.appendChild(APIUtils.getElement(document, "Pages", String.valueOf(getPages())));
        element.appendChild(APIUtils.getElement(document, "CurrentPage", String.valueOf(currentPage)));
        element.appendChild(APIUtils.getElement(document, "Start", String.valueOf(start)));
        element.appendChild(APIUtils.getElement(document, "ItemsFound", String.valueOf(itemsFound)));
        return element;
    }

    public long getItems() {
        return items;
    }

    public void setItems(long items) {
        this.items = items;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public long getStart() {
        return start;
    }

    public int getItemsFound() {
        return itemsFound;
    }

    public void setItemsFound(int itemsFound) {
        this.itemsFound = itemsFound;
    }
}
