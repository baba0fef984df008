/*
 * Plain holder for one extra item image: its URL and thumbnail.
 */
package com.telmelix.nexchar.models.Entity;

public class ItemExtraImage {
    public String imageURL;
    public String thumbnail;
}
