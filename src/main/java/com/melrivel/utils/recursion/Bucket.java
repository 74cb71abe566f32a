/*
 * Groups the BucketItems that fall in one rectangular region and sorts them into three
 * collections. Active items stay in bucketItems. Items whose area lies inside another item's area
 * move to a bad set. Items wholly inside the bucket and in no intersection chain move to a
 * fully-contained list. createIntersectionChains fills these collections and records each
 * overlapping pair as a two-item IntersectionChain. addIntersectionChains and collapseChains merge
 * chains that share an item. transferTo pushes this bucket's chains, contained items and bad items
 * into another bucket.
 */
package com.melrivel.utils.recursion;

import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.RectangleMath;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Bucket{
    protected final Rectangle2D rect;
    /**
     * Length of the rectangle's diagonal; a 3 by 4 rectangle gives 5.
     */
    private double diameter;

    protected final List<BucketItem> bucketItems;
    private final List<BucketItem> fullyContainedItems;
    /**
     * A set, so BucketItem equality by item ID keeps each bad item only once.
     */
    private final HashSet<BucketItem> badBucketItems;
    protected final List<IntersectionChain> intersectionChains;
    protected ThickFace rootFace;

    public Bucket(Rectangle2D rect){
        this.rect = rect;
        this.bucketItems = new ArrayList<>();
        this.fullyContainedItems = new ArrayList<>();
        this.badBucketItems = new HashSet<>();
        this.intersectionChains = new ArrayList<>();
        this.initDiameter();
    }

    public Bucket(double x, double y, double w, double h){
        this(new Rectangle2D.Double(x,y,w,h));
    }

    public Rectangle2D getRect(){
        return this.rect;
    }

    public void addBucketItem(BucketItem bucketItem){
        if(null != bucketItem){
            this.bucketItems.add(bucketItem);
        }

    }

    public List<BucketItem> getBucketItems(){
        return this.bucketItems;
    }

    /**
     * Every item must be a NearbyBucketItem, or the cast throws while the list is built.
     */
    public List<NearbyBucketItem> getNearbyBucketItems(){
        return this.bucketItems.stream().map(NearbyBucketItem.class::cast).collect(Collectors.toList());
    }

    public double getDiameter() {
        return diameter;
    }

    private void initDiameter(){
        double w = this.rect.getWidth();
        double h = this.rect.getHeight();
        this.diameter = Math.sqrt(w*w + h*h);
    }

    public List<IntersectionChain> getIntersectionChains(){
        return this.intersectionChains;
    }

    public void addIntersectionChains(List<IntersectionChain> chainsToAdd){
        this.intersectionChains.addAll(chainsToAdd);
        this.collapseChains();
    }

    /**
     * Walks chains from the end and folds every earlier chain sharing an item into the current
     * one, removing the absorbed chains. After any merge it restarts from the new last chain,
     * because the grown chain may now overlap chains already passed. Example: [A,B], [C,D], [B,C]
     * becomes a single chain, because [B,C] absorbs [C,D] through C and then [A,B] through B.
     */
    public void collapseChains(){
        for(int outerIdx = this.intersectionChains.size();--outerIdx>=0;){
            IntersectionChain outerChain = this.intersectionChains.get(outerIdx);
            boolean itemRemoved = false;
            for(int innerIdx = outerIdx; --innerIdx >= 0;){
                IntersectionChain innerChain = this.intersectionChains.get(innerIdx);
                if(outerChain.hasCommonChainItemWith(innerChain)){
                    outerChain.combineWith(innerChain);
                    this.intersectionChains.remove(innerIdx);
                    itemRemoved = true;
                }
            }
            if(itemRemoved){
                outerIdx = this.intersectionChains.size();
            }
        }
    }

    /**
     * Matches on the wrapped Thing2D, not on the BucketItem wrapper.
     */
    protected boolean hasItemInChain(BucketItem bucketItem){
        Thing2D item = bucketItem.getItem();
        return this.intersectionChains.stream()
                .anyMatch(intersectionChain -> intersectionChain.hasChainItem(item));
    }

    public List<BucketItem> getFullyContainedBucketItems(){
        return this.fullyContainedItems;
    }

    private void addToFullyContainedItems(BucketItem fullyContainedItem){
        this.fullyContainedItems.add(fullyContainedItem);
    }

    /**
     * Only records the items as contained. Unlike removeFullyContainedItems, it does not take them
     * out of the active list.
     */
    public void addToFullyContainedItems(List<BucketItem> fullyContainedItems){
        fullyContainedItems.forEach(bucketItemRemoved -> this.addToFullyContainedItems(bucketItemRemoved));
    }

    public void removeFullyContainedItems(List<BucketItem> bucketItems){
        bucketItems.forEach(bucketItem -> this.removeFullyContainedItem(bucketItem));
    }

    /**
     * Removal from the active list uses BucketItem.equals, so any wrapper with the same item ID is
     * removed.
     */
    protected void removeFullyContainedItem(BucketItem bucketItem){
        this.bucketItems.remove(bucketItem);
        this.addToFullyContainedItems(bucketItem);
    }

    /**
     * An out-of-range index is logged and leaves both lists unchanged.
     */
    protected void removeFullyContainedItem(int idx){
        try {
            this.removeFullyContainedItem(this.bucketItems.get(idx));
        } catch (IndexOutOfBoundsException ex){
            Logger.getInstance().addEntry("error", "Not a proper index to remove!");
        }
    }

    public Stream<BucketItem> streamBadBucketItems(){
        return this.badBucketItems.stream();
    }

    private void addBadBucketItem(BucketItem badBucketItem){
        this.bucketItems.remove(badBucketItem);
        this.badBucketItems.add(badBucketItem);
    }

    /**
     * Removes by position, so exactly that element moves to the bad set; an invalid index is only
     * logged.
     */
    private void addBadBucketItem(int idx){
        try {
            this.badBucketItems.add(this.bucketItems.remove(idx));
        } catch (IndexOutOfBoundsException ex){
            Logger.getInstance().addEntry("error", "Not a proper index to remove!");
        }
    }

    private void addBadBucketItems(Collection<BucketItem> badBucketItems){
        badBucketItems.forEach(badBucketItem -> this.addBadBucketItem(badBucketItem));
    }

    /**
     * The other bucket receives and collapses this bucket's chains, and removes the contained and
     * bad items from its own active list. This bucket's own collections are left as they are.
     */
    public void transferTo(Bucket otherBucket){
        this.transferIntersectionChainsTo(otherBucket);
        this.transferFullyContainedItemsTo(otherBucket);
        this.transferBadBucketItemsTo(otherBucket);
    }

    private void transferIntersectionChainsTo(Bucket otherBucket){
        otherBucket.addIntersectionChains(this.getIntersectionChains());
    }

    public void transferFullyContainedItemsTo(Bucket otherBucket){
        otherBucket.removeFullyContainedItems(this.getFullyContainedBucketItems());
    }

    public void transferBadBucketItemsTo(Bucket otherBucket){
        otherBucket.addBadBucketItems(this.badBucketItems);
    }

    /**
     * With fewer than two items nothing happens, including the fully-contained sweep, because that
     * sweep sits inside the same check.
     */
    public void createIntersectionChains() {

        if (this.bucketItems.size() > 1) {
            // Only the earlier (inner) item is tested for lying inside the later (outer) one. The
            // sort order therefore decides which direction of containment can be found.
            Collections.sort(this.bucketItems, new SortBucketItemsByRectBounds(true));
            for(int outerIdx = this.bucketItems.size();--outerIdx >= 0;){

                BucketItem outerBucketItem = this.bucketItems.get(outerIdx);
                Thing2D outerItem = outerBucketItem.getItem();
                Rectangle2D outerRect = outerBucketItem.getRect();
                Area outerArea = outerBucketItem.getArea();
                boolean itemRemoved = false;
                for(int innerIdx = outerIdx; --innerIdx>=0;){
                    BucketItem innerBucketItem = this.bucketItems.get(innerIdx);
                    Thing2D innerItem = innerBucketItem.getItem();
                    if(innerItem.equals(outerItem)){
                        continue;
                    }
                    Rectangle2D innerRect = innerBucketItem.getRect();
                    Area innerArea = innerBucketItem.getArea();
                    // The cheap bounding-rectangle test skips the costlier area operations for
                    // pairs that cannot touch.
                    if(!RectangleMath.doRectsIntersect(outerRect, innerRect)){
                        continue;
                    }
                    if (AreaMath.isAreaContainedIn(innerArea, outerArea)) {
                        Logger.getInstance().addEntry("error", "Bad bucket item detected will be removed, " + innerItem.getClass().getSimpleName() + " " + innerItem.getID());
                        // Removing the inner item shifts the outer item down one place. The outer
                        // values are already captured, and the inner loop moves downward, so the
                        // current pass is unaffected.
                        this.addBadBucketItem(innerIdx);
                        itemRemoved = true;
                    } else {
                        if (AreaMath.doAreasIntersect(outerArea, innerArea)) {
                            IntersectionChain chain = new IntersectionChain();
                            chain.addItemToChain(outerItem);
                            chain.addItemToChain(innerItem);
                            this.intersectionChains.add(chain);
                        }
                    }
                }

                if(itemRemoved){
                    // Because indices shifted, scanning restarts from the new last item once the
                    // predecrement runs.
                    outerIdx = this.bucketItems.size();
                }
            }


            // Walks backward so removing an item leaves the indices still to be visited valid.
            for(int idx = this.bucketItems.size(); --idx >=0;){
                BucketItem bucketItem = this.bucketItems.get(idx);
                if(this.rect.contains(bucketItem.getRect()) && !this.hasItemInChain(bucketItem)){
                    this.removeFullyContainedItem(idx);
                }
            }
        }
    }

    public ThickFace getRootFace() {
        return rootFace;
    }


    public void setRootFace(ThickFace rootFace) {
        this.rootFace = rootFace;
    }

    @Override
    public String toString() {
        return "Bucket{" +
                "rect=" + rect +
                '}';
    }
}
