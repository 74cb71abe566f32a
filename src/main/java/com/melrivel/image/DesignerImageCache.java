/*
 * Lazily created singleton that hands out images for ImageCacheEntity objects. Each getCachedImage
 * overload builds a DesignerImageCacheKey, runs the entity's preImageCreation hook at the key's
 * DPI, has the key's strategy create the image and returns the result directly. The private
 * removal callback and loader show how Guava cache entries are handled: evicted images get
 * flushed, and loads through one key are serialized with that key's lock.
 */
package com.melrivel.image;

import com.google.common.cache.CacheLoader;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalNotification;
import com.melrivel.utils.Constants;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;

public class DesignerImageCache {

    private static DesignerImageCache instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DesignerImageCache getInstance() {
        if (instance == null) {
            instance = new DesignerImageCache();
        }
        return instance;
    }

    private DesignerImageCache() {

    }

    private void onCachedEntryRemoved(RemovalNotification<DesignerImageCacheKey, Optional<BufferedImage>> notification) {
        // Only expiry and size eviction flush the image; explicit, replaced or collected removals
        // leave it as it is.
        if (notification.getCause() == RemovalCause.EXPIRED || notification.getCause() == RemovalCause.SIZE) {
            Optional<BufferedImage> oImage = notification.getValue();
            // Guava can report a null value for a collected entry, so the value is checked for
            // null before isPresent.
            if (null != oImage && oImage.isPresent()) {
                oImage.get().flush(); // allow image to be garbage collected
            }
        }
    }

    private CacheLoader<DesignerImageCacheKey, Optional<BufferedImage>> getCacheLoader() {
        return new CacheLoader<DesignerImageCacheKey, Optional<BufferedImage>>() {
            @Override
            public Optional<BufferedImage> load(DesignerImageCacheKey cacheKey) {
                // The lock comes from the key, which creates it lazily, so two loads through the
                // same key object wait for each other. The finally block releases the lock even
                // when image creation throws.
                Lock lock = cacheKey.getLock();
                lock.lock();
                Optional<BufferedImage> image = Optional.empty();
                try {
                    image = cacheKey.createImage();
                } finally {
                    lock.unlock();
                }
                return image;
            }
        };
    }

    public boolean hasCacheKey(DesignerImageCacheKey cacheKey) {
        return false;
    }

    /**
     * Flattens the image references of every key and returns true as soon as one equals imageRef.
     * An empty map gives false.
     */
    public static boolean hasCacheKeyWithImageRef(ConcurrentMap<DesignerImageCacheKey, Optional<BufferedImage>> imageCacheMap, String imageRef) {
        return imageCacheMap.keySet()
                .stream()
                .flatMap(cacheKey -> cacheKey.streamImageRefs())
                .anyMatch(cacheKeyRef -> cacheKeyRef.equals(imageRef));
    }

    private void soutCurrentCache(DesignerImageCacheKey key) {
        System.out.println("++++++++++ CREATING ++++++++++++");
        System.out.println(key);
        StringBuilder sb = new StringBuilder();
        System.out.println("Current Cache: " + sb.toString());
    }

    public Optional<BufferedImage> getCachedImage(DesignerImageCacheKey cacheKey) {
        // The hook runs before every creation, so the entity is prepared again on each call.
        cacheKey.getImageCacheEntity().preImageCreation(cacheKey.getDPI());
        return cacheKey.createImage();
    }

    private void soutImageCache() {
        System.out.println("Cache size: ");
        StringBuilder sb = new StringBuilder();
        sb.append("Keys: ").append(Constants.eol);
        System.out.println(sb.toString());
    }

    /**
     * Builds a multi-line description of the key from its toString, hash code and image
     * references, ending each part with Constants.eol.
     */
    private String buildKeyString(DesignerImageCacheKey key) {
        StringBuilder sb = new StringBuilder();
        sb.append("key: ").append(key.toString()).append(Constants.eol);
        sb.append("hashcode:").append(key.hashCode()).append(Constants.eol);
        sb.append("imageRefs: ").append(Arrays.toString(key.getImageRefs().toArray())).append(Constants.eol);
        return sb.toString();
    }

    public Optional<BufferedImage> getCachedImage(ImageCacheEntity entity, int dpi) {
        return getCachedImage(new DesignerImageCacheKey(entity, dpi));
    }

    /**
     * Uses the entity's own DPI from getImageDPI.
     */
    public Optional<BufferedImage> getCachedImage(ImageCacheEntity entity) {
        return getCachedImage(entity, entity.getImageDPI());
    }

    public Optional<DesignerImageCacheKey> getCacheKeyForImage(Optional<BufferedImage> image) {
        return Optional.empty();
    }

    public void addToCache(DesignerImageCacheKey cacheKey, BufferedImage image) {
    }

    public void removeImageCache(DesignerImageCacheKey cacheKey) {
    }

    public void clearCache() {
    }

    public long getCacheSize() {
        return 0;
    }
}
