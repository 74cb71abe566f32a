/*
 * Pairs an ImageCacheEntity with a DPI and a creation strategy, and creates the image by passing
 * the entity and DPI to that strategy. A key also carries a lazily made lock that serializes image
 * loads, and a set of string image references that DesignerImageCache searches across keys. New
 * keys use RegularImageCacheCreationStrategy until setImageCreationStrategy swaps in base or
 * adjusted creation.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Stream;

public class DesignerImageCacheKey {

    private final ImageCacheEntity entity;
    private final int dpi;
    private ImageCacheCreationStrategy imageCreationStrategy;
    private Integer hashCode;
    private Optional<ReentrantLock> lock;
    // references used to stream through cache keys

    private final Set<String> imageRefs;
    private final String imageRef;

    /**
     * The reference set starts out holding this key's own reference.
     */
    public DesignerImageCacheKey(ImageCacheEntity entity, int dpi) {
        this.entity = entity;
        this.dpi = dpi;
        this.imageCreationStrategy = new RegularImageCacheCreationStrategy();
        this.lock = Optional.empty();
        this.imageRef = createImageRef();
        this.imageRefs = new HashSet<>();
        this.imageRefs.add(this.imageRef);
    }

    /**
     * A copy shares the entity, DPI and strategy but starts with no lock. It gets its own
     * reference set, seeded from the other key's set plus a newly created reference, so later
     * changes to either set do not affect the other.
     */
    public DesignerImageCacheKey(DesignerImageCacheKey other) {
        this.entity = other.entity;
        this.dpi = other.dpi;
        this.imageCreationStrategy = other.imageCreationStrategy;
        this.lock = Optional.empty();
        this.imageRef = createImageRef();
        this.imageRefs = new HashSet<>(other.imageRefs);
        this.imageRefs.add(this.imageRef);
    }

    private String createImageRef() {
        return " ";
    }

    public DesignerImageCacheKey copy() {
        return new DesignerImageCacheKey(this);
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public Optional<BufferedImage> createImage() {
        return imageCreationStrategy.createImage(this.entity, this.dpi);
    }

    public void clearImage() {
    }

    public ImageCacheEntity getImageCacheEntity() {
        return entity;
    }

    public int getDPI() {
        return dpi;
    }

    public ImageCacheCreationStrategy getImageCreationStrategy() {
        return imageCreationStrategy;
    }

    public void setImageCreationStrategy(ImageCacheCreationStrategy imageCacheCreationStrategy) {
        this.imageCreationStrategy = imageCacheCreationStrategy;
    }

    @Override
    public String toString() {
        return "DesignerImageCacheKey{" + "entity=" + entity.getClass().getSimpleName() + ", dpi=" + dpi + ", imageCreationStrategy=" + imageCreationStrategy.getClass().getSimpleName() + '}';
    }

    /**
     * The lock is created on the first request and reused afterwards, so every caller of one key
     * shares it until setLock replaces it.
     */
    public ReentrantLock getLock() {
        if (!lock.isPresent()) {
            lock = Optional.of(new ReentrantLock());
        }
        return lock.get();
    }

    /**
     * Passing null clears the lock, and the next getLock creates a new one.
     */
    public void setLock(ReentrantLock lock) {
        this.lock = Optional.ofNullable(lock);
    }

    public Set<String> getImageRefs() {
        return imageRefs;
    }

    /**
     * Null references are ignored.
     */
    public void addImageRef(String imageRef) {
        if (null != imageRef) {
            imageRefs.add(imageRef);
        }
    }

    /**
     * Goes through addImageRef, so any nulls in the given set are skipped.
     */
    public void addImageRefs(Set<String> imageRefs) {
        imageRefs.forEach(this::addImageRef);
    }

    public void removeImageRef(String imageRef) {
        imageRefs.remove(imageRef);
    }

    public void clearImageRefs() {
        imageRefs.clear();
    }

    public boolean hasImageRefs() {
        return !imageRefs.isEmpty();
    }

    public Stream<String> streamImageRefs() {
        return imageRefs.stream();
    }

    public String getImageRef() {
        return imageRef;
    }

}
