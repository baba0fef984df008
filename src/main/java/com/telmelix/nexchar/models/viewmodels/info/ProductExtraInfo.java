/*
 * Carries the extra details shown for one product: names, descriptions, codes, price, rating,
 * stock and three lists of images, social media posts and specifications. Its getters never return
 * null for the private strings, price, rating or lists: an unset string comes back as an empty
 * string, an unset price or rating as 0.0, and an unset list as an empty list. The list setters
 * turn null into a new empty list, while the other setters store the value as given, null
 * included.
 */
package com.telmelix.nexchar.models.viewmodels.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductExtraInfo {

    /**
     * unit, stock and productNote are public and read or written directly, so they get none of the
     * null defaults that the getters give the private fields.
     */
    public String unit;
    public Double stock;
    public String productNote;
    private String barcode;
    private String category;
    private String defaultImageURL;
    private String description;
    private String itemName;
    private String location;
    private Double price;
    private Double rating;
    private int reviewsCount;
    private String shortDescription;
    private String sku;

    /**
     * Plain boolean, so it stays false until setInStock is called.
     */
    private boolean inStock;

    /**
     * The lists start empty, so a new instance already meets the getters' non-null rule.
     */
    private List<ProductSocialMedia> socialMedias = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    private List<ItemSpecification> specifications = new ArrayList<>();

    public String getBarcode() {
        return Objects.toString(barcode, "");
    }

    public String getCategory() {
        return Objects.toString(category, "");
    }

    public String getDefaultImageURL() {
        return Objects.toString(defaultImageURL, "");
    }

    public String getDescription() {
        return Objects.toString(description, "");
    }

    /**
     * Returns the stored list itself, so changes to it show up in this object; only when the field
     * is null is a fresh list returned, and changes to that one are not kept.
     */
    public List<String> getImageUrls() {
        return imageUrls == null ? new ArrayList<>() : imageUrls;
    }

    public String getItemName() {
        return Objects.toString(itemName, "");
    }

    public String getLocation() {
        return Objects.toString(location, "");
    }

    public Double getPrice() {
        // The int 0 and the Double unbox to a common double, so a null price yields 0.0, which is
        // boxed back to a Double.
        return price == null ? 0 : price;
    }

    public Double getRating() {
        return rating == null ? 0.0 : rating;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public String getShortDescription() {
        return Objects.toString(shortDescription, "");
    }

    public String getSku() {
        return Objects.toString(sku, "");
    }

    public List<ProductSocialMedia> getSocialMedias() {
        return socialMedias == null ? new ArrayList<>() : socialMedias;
    }

    public List<ItemSpecification> getSpecifications() {
        return specifications == null ? new ArrayList<>() : specifications;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDefaultImageURL(String defaultImageURL) {
        this.defaultImageURL = defaultImageURL;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<>();
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSocialMedias(List<ProductSocialMedia> socialMedias) {
        this.socialMedias = socialMedias != null ? socialMedias : new ArrayList<>();
    }

    public void setSpecifications(List<ItemSpecification> specifications) {
        this.specifications = specifications != null ? specifications : new ArrayList<>();
    }
}
