/*
 * Replaces the colors of an image embedded as a data URI in an image element's href or xlink:href
 * attribute. Process finds the attribute, takes the payload after the first comma and decodes it
 * as Base64 or as raw bytes. If ImageIO can read the payload, every pixel is passed through
 * ProtoSilkColor.getNearest and the image is written back as Base64; otherwise the payload is
 * parsed as SVG and handed to SVGColorProcessor. The original prefix is kept. Process swallows
 * exceptions, and because the attribute is written last, an exception leaves it as it was.
 */
package com.melrivel.io.svg.documentprocessors;

import com.melrivel.io.svg.SVGUtils;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SVGImageElementColorProcessor {
    public static void Process(Element imageElement) {
        try {
            Optional<Node> opDataAttributeNode = getImageDataAttribute(imageElement);
            if (opDataAttributeNode.isPresent()) {
                Node dataAttributeNode = opDataAttributeNode.get();
                processDataURI(dataAttributeNode, imageElement);
            }
        } catch (Exception e) {

        }
    }

    private static void processDataURI(Node dataAttributeNode, Element imageElement) throws IOException {
        String dataURI = dataAttributeNode.getNodeValue();
        String encodingPrefix = ",";
        // For 'data:image/png;base64,iVBO' the comma is at index 21, so the payload starts at 22;
        // with no comma, indexOf gives -1 and the start is 0.
        int contentStartIndex = dataURI.indexOf(encodingPrefix) + encodingPrefix.length();

        String imageDataString =  dataURI.substring(contentStartIndex);

        byte[] imageData;
        if (isBase64Encoded(dataURI)) {
            imageData = Base64.decodeBase64(imageDataString);
        } else {
            // Raw payloads use the platform default charset and are not percent-decoded.
            imageData = imageDataString.getBytes();
        }

        // ImageIO.read returns null when no reader recognises the bytes, which sends them down the
        // SVG path.
        BufferedImage inputImage = ImageIO.read(new ByteArrayInputStream(imageData));

        if (inputImage != null) {
            tryFixingBufferedImage(inputImage, dataAttributeNode);
        } else {
            // this image data is potentially an svg,
            // but the image could also be broken
            tryFixSVG(new String(imageData), dataAttributeNode);
        }
    }

    /**
     * Tests the text between the first and second comma for Base64 characters rather than looking
     * for the ';base64' marker; with no comma, split[1] throws and Process drops the image.
     */
    private static boolean isBase64Encoded(String dataURI) {
        String[] split = dataURI.split(",");
        return Base64.isBase64(split[1]);
    }

    private static void tryFixingBufferedImage(BufferedImage bufferedImage, Node dataAttributeNode) {
        fixColors(bufferedImage);

        byte[] imageBytes = ImageHelpers.encodeImageInBytes(bufferedImage);

        String currentNodeValue = dataAttributeNode.getNodeValue();
        // Keeps the prefix up to and including the first comma; the new payload is Base64 whatever
        // the original encoding was.
        int dataStartIndex = currentNodeValue.indexOf(',') + 1;
        String newNodeValue = currentNodeValue.substring(0, dataStartIndex);
        newNodeValue += Base64.encodeBase64String(imageBytes);

        dataAttributeNode.setNodeValue(newNodeValue);
    }

    private static void tryFixSVG(String imageData, Node dataAttributeNode) throws IOException {
        String s = new String(imageData);
        Optional<Document> svgDoc = SVGUtils.getBatikSVGDocument(s);

        if (svgDoc.isPresent()) {
            Document embeddedDoc = svgDoc.get();
            SVGColorProcessor.processDocument(embeddedDoc);

            String newImageData = SVGUtils.getStringFromDocument(embeddedDoc);

            String currentNodeValue = dataAttributeNode.getNodeValue();
            int dataStartIndex = currentNodeValue.indexOf(',') + 1;
            String newNodeValue = currentNodeValue.substring(0, dataStartIndex);
            // Re-encodes only when 'base64' appears anywhere in the value, ignoring case.
            if (currentNodeValue.toLowerCase().contains("base64")) {
                newNodeValue += Base64.encodeBase64String(newImageData.getBytes());
            } else {
                newNodeValue += newImageData;
            }

            dataAttributeNode.setNodeValue(newNodeValue);
        }
    }

    public static void fixColors(BufferedImage image) {
        if (image != null) {
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    // Alpha becomes 0 or 255: an alpha of 0x80 turns opaque, and fully transparent
                    // pixels are still recolored.
                    int alpha = c >> 24 & 0xFF;
                    if (alpha > 0) {
                        alpha = 255;
                    }

                    int[] newC = ProtoSilkColor.getNearest(new int[]{(c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF});
                    // Rebuilds the ARGB value; the shifted fields do not overlap when each channel
                    // is 0 to 255.
                    c = (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + newC[2];
                    image.setRGB(x, y, c);
                }
            }
        }
    }

    private static Optional<Node> getImageDataAttribute(Element element) {
        NamedNodeMap nnm = element.getAttributes();

        int mapLength = nnm.getLength();

        for (int i = 0; i < mapLength; i++) {
            Node currentNode = nnm.item(i);
            if (currentNode.getNodeName().equals("xlink:href") ||currentNode.getNodeName().equals("href")) {
                // Returns the first match in attribute-map order.
                return Optional.ofNullable(currentNode);
            }
        }

        return Optional.empty();
    }

}
