/*
 * Imports SVG text or files into SVGThing2D objects using Batik. The input is parsed, run through
 * SVGForGraphicDocumentProcessor, serialized and parsed again, and then built into a GVT tree
 * through a BridgeContext. The tree's bounds are converted from points to inches. There are two
 * parallel pipelines: v1 fills SVG_v1ImportReturn and falls back to SVGUtils.getRect when there is
 * no graphics node, while v2 fills SVGImportReturn_v2 and throws in that case. Both pipelines
 * share getBridgeContext and the restricted user agent, and they add preprocessor statuses and
 * failure messages to the return object.
 */
package com.melrivel.io.svg;

import com.melrivel.formula.Conversions;
import com.melrivel.io.svg.documentprocessors.SVGForGraphicDocumentProcessor;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.svg.SVGThing2D_v1;
import com.melrivel.things.thing2d.svg.SVGThing2D_v2;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Optional;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.EmbededExternalResourceSecurity;
import org.apache.batik.bridge.ExternalResourceSecurity;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.NoLoadScriptSecurity;
import org.apache.batik.bridge.ScriptSecurity;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.ParsedURL;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;

public class SVGReader_v2 {


    public static SVG_v1ImportReturn createThing2DFromSVG_v1(String docString) throws IOException {
        return createThing2DFromSVG_v1(docString, false);
    }

    public static SVG_v1ImportReturn createThing2DFromSVG_v1(File file) throws IOException {
        return createThing2DFromSVG_v1(file, false);
    }

    /**
     * Always returns a non-null result. If the first parse fails, only a log entry is written and
     * the result carries no status message. Failures in later stages add a status message instead.
     */
    public static SVG_v1ImportReturn createThing2DFromSVG_v1(String docString, boolean correctSilkColors) throws IOException {
        SVG_v1ImportReturn svgReturn = new SVG_v1ImportReturn();

        Optional<Document> documentOp = SVGUtils.getBatikSVGDocument(docString);

        if (!documentOp.isPresent()) {
            Logger.getInstance().addEntry("error", "No Batik SVG Document present!");
            return svgReturn;
        }

        Document doc = documentOp.get();

        // The processor edits doc in place and the helper then reparses it, so the BridgeContext
        // works on a freshly parsed Batik document that reflects those edits.
        Optional<Document> preProcessedDoc = getPreProcessedSVGDocument(svgReturn, doc, correctSilkColors);

        if (preProcessedDoc.isPresent()) {
            Optional<BridgeContext> oContext = getBridgeContext(preProcessedDoc.get());
            if (oContext.isPresent()) {
                processBridgeContext_v1(svgReturn, preProcessedDoc.get(), oContext.get());
            } else {
                svgReturn.addMessageStatus("Unable to build SVG BridgeContext!");
            }
            return svgReturn;
        } else {
            svgReturn.addMessageStatus("SVG string cannot be converted to Document!!");
            return svgReturn;
        }
    }

    /**
     * Each status returned by the processor is appended to svgReturn before the edited document is
     * serialized and reparsed. An empty result here means the edited text could not be parsed.
     */
    private static Optional<Document> getPreProcessedSVGDocument(SVG_v1ImportReturn svgReturn, Document oldDoc, boolean correctSilkColors) throws IOException {
        SVGForGraphicDocumentProcessor.processSVGDocument(oldDoc, correctSilkColors).stream().forEach(status -> svgReturn.addStatus(status));
        String docString = SVGUtils.getStringFromDocument(oldDoc);
        return SVGUtils.getBatikSVGDocument(docString);
    }

    public static SVG_v1ImportReturn createThing2DFromSVG_v1(File file, boolean correctSilkColors) throws IOException {
        // The whole file is read into memory as UTF-8, and any read failure propagates as
        // IOException.
        String docString = FileUtils.readFileToString(file, "UTF-8");
        return createThing2DFromSVG_v1(docString, correctSilkColors);
    }

    public static SVGImportReturn_v2 createThing2DFromSVG_v2(String docString) throws IOException {
        return createThing2DFromSVG_v2(docString, false);
    }

    /**
     * Takes the bounds from the GVT root node when the context has one, and otherwise from the
     * document via SVGUtils.getRect. Either way, the v1 thing is always set on svgReturn.
     */
    private static void processBridgeContext_v1 (SVG_v1ImportReturn svgReturn, Document doc, BridgeContext bridgeContext) {

        SVGThing2D_v1 svgThing2D = new SVGThing2D_v1();

        Optional<GraphicsNode> graphicsNode = Optional.ofNullable(bridgeContext.getGraphicsNode(doc));

        if (graphicsNode.isPresent()) {
            Rectangle2D graphicsRect = graphicsNode.get().getBounds();
            setBounds_v1(graphicsRect, svgThing2D);
        } else {
            Rectangle2D r = SVGUtils.getRect(doc);
            setBounds_v1(r, svgThing2D);
        }

        // Stores the Optional as is, so the thing may hold an empty root node when the bounds came
        // from getRect.
        svgThing2D.setRootGraphicsNode(graphicsNode);
        svgThing2D.setSvgDocumentString(SVGUtils.getStringFromDocument(doc));

        svgReturn.setSVGThing2D(svgThing2D);
    }


    /**
     * Width and height are converted separately. The bound rectangle is scaled about the origin by
     * the inch value of one point, so its position is scaled as well as its size. For example,
     * with factor s, a rectangle at (72, 0) of size 144 by 72 becomes one at (72s, 0) of size 144s
     * by 72s.
     */
    private static void setBounds_v1(Rectangle2D graphicsRect, SVGThing2D_v1 svgThing2D) {
        try {

            svgThing2D.setWidthVal(Conversions.ptsToInches(graphicsRect.getWidth()));
            svgThing2D.setHeightVal(Conversions.ptsToInches(graphicsRect.getHeight()));

            double s = Conversions.ptsToInches(1);
            Rectangle2D svgRect = AffineTransform.getScaleInstance(s, s).createTransformedShape(graphicsRect).getBounds2D();

            svgThing2D.setBoundRectangle2D(svgRect);

        } catch (Exception e) {
            Logger.getInstance().addEntry("error", "Error when getting the bounds of the  SVG document");
            Logger.getInstance().addEntry("error", e.getMessage());
        }
    }

    public static SVGImportReturn_v2 createThing2DFromSVG_v2(File file) throws IOException {
        return createThing2DFromSVG_v2(file, false);
    }

    /**
     * Unlike v1, both parse failures are reported through one path, and each of them both adds a
     * status message and writes a log entry. A missing graphics node makes processBridgeContext
     * throw a RuntimeException, which is not caught here.
     */
    public static SVGImportReturn_v2 createThing2DFromSVG_v2(String docString, boolean correctSilkColors) throws IOException {
        SVGImportReturn_v2 svgReturn = new SVGImportReturn_v2();

        Optional<Document> doc = getPreProcessedSVGDocument(svgReturn, docString, correctSilkColors);

        if (doc.isPresent()) {

            Optional<BridgeContext> oContext = getBridgeContext(doc.get());
            if (oContext.isPresent()) {
                processBridgeContext(svgReturn, doc.get(), oContext.get());
            } else {
                svgReturn.addMessageStatus("Unable to build SVG BridgeContext!");
                Logger.getInstance().addEntry("error", "Unable to build SVG BridgeContext!");
            }

            return svgReturn;
        } else {
            svgReturn.addMessageStatus("SVG string cannot be converted to Document!!");
            Logger.getInstance().addEntry("error", "SVG string cannot be converted to Document!");
            return svgReturn;
        }
    }

    /**
     * When the first parse fails, the empty Optional is returned without running the processor, so
     * no statuses are added.
     */
    private static Optional<Document> getPreProcessedSVGDocument(SVGImportReturn_v2 svgReturn, String docString, boolean correctSilkColors) throws IOException {
        Optional<Document> doc = SVGUtils.getBatikSVGDocument(docString);
        if (doc.isPresent()) {
            SVGForGraphicDocumentProcessor.processSVGDocument(doc.get(), correctSilkColors).stream().forEach(status -> svgReturn.addStatus(status));
            docString = SVGUtils.getStringFromDocument(doc.get());
            // Reparsing the serialized text gives the bridge a new document rather than the one
            // the processor edited.
            doc = SVGUtils.getBatikSVGDocument(docString);
        }
        return doc;
    }

    public static SVGImportReturn_v2 createThing2DFromSVG_v2(File file, boolean correctSilkColors) throws IOException {
        String docString = FileUtils.readFileToString(file, "UTF-8");
        return createThing2DFromSVG_v2(docString, correctSilkColors);
    }

    /**
     * The document string is stored before the node lookup, but the thing reaches svgReturn only
     * on success. On failure nothing is set and the exception leaves this method.
     */
    private static void processBridgeContext(SVGImportReturn_v2 svgReturn, Document doc, BridgeContext bridgeContext) {

        SVGThing2D_v2 svgThing2D = new SVGThing2D_v2();
        svgThing2D.setSvgDocumentString(SVGUtils.getStringFromDocument(doc));

        // This lookup depends on the element-to-node binding that the context keeps because it was
        // set to the dynamic state before building.
        GraphicsNode graphicsNode = bridgeContext.getGraphicsNode(doc);

        if (null != graphicsNode) {
            Rectangle2D graphicsRect = graphicsNode.getBounds();
            svgThing2D.setRootGraphicsNode(graphicsNode);

            setBounds(graphicsRect, svgThing2D);

            svgReturn.setSVGThing2D(svgThing2D);
            return;
        } else {
            Logger.getInstance().addEntry("error", "Failed to import SVG");
            throw new RuntimeException("Failed to import SVG");
        }
    }

    /**
     * The returned agent never loads scripts and only allows external resources that are embedded
     * in the document itself. Both getBridgeContext and getRootGraphicsNode use it.
     */
    private static UserAgentAdapter createUserAgent() {
        return new UserAgentAdapter() {
            @Override
            public ScriptSecurity getScriptSecurity(String scriptType, ParsedURL scriptURL, ParsedURL docURL) {
                return new NoLoadScriptSecurity(scriptType);
            }

            @Override
            public ExternalResourceSecurity getExternalResourceSecurity(ParsedURL resourceURL, ParsedURL docURL) {
                return new EmbededExternalResourceSecurity(resourceURL);
            }
        };
    }

    protected static Optional<BridgeContext> getBridgeContext(Document svgDoc) {
        UserAgentAdapter ua = createUserAgent();
        DocumentLoader loader = new DocumentLoader(ua);
        BridgeContext context = new BridgeContext(ua, loader);
        // The dynamic state must be set before the build so that Batik records the bindings that
        // getGraphicsNode(doc) reads later.
        context.setDynamicState(BridgeContext.DYNAMIC);
        // This links the agent back to the context it serves, which completes the two-way wiring
        // before the build.
        ua.setBridgeContext(context);

        return createBridgeContext(context, svgDoc);
    }

    /**
     * Building fills the given context in place. Any build exception is logged and swallowed, so
     * the result is still present after a failed build, and the failure shows up later as a null
     * graphics node.
     */
    private static Optional<BridgeContext> createBridgeContext(BridgeContext context, Document svgDoc) {
        GVTBuilder gvtBuilder;
        try {
            gvtBuilder = new GVTBuilder();
            gvtBuilder.build(context, svgDoc);
        } catch (Exception e) {
            Logger.getInstance().addEntry("error", "Exception thrown during building of GVT");
            Logger.getInstance().addEntry("error", e.getMessage());
        }
        return Optional.ofNullable(context);
    }

    /**
     * Parses the string with a SAX factory and no document URI, then builds and returns the GVT
     * root with a dynamic context. Only IOException is caught and turned into an empty result;
     * other build exceptions propagate to the caller.
     */
    public static Optional<GraphicsNode> getRootGraphicsNode(String svg) {
        try {

            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
            UserAgent userAgent = createUserAgent();
            DocumentLoader loader = new DocumentLoader(userAgent);
            BridgeContext ctx = new BridgeContext(userAgent, loader);
            ctx.setDynamicState(BridgeContext.DYNAMIC);
            GVTBuilder builder = new GVTBuilder();

            StringReader svgReader = new StringReader(svg);
            SVGDocument parsedSvgDocument = factory.createSVGDocument(null, svgReader);

            return Optional.of(builder.build(ctx, parsedSvgDocument));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("error", "Error creating SVG document");
            Logger.getInstance().addEntry("error", ex.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Works the same way as setBounds_v1 but uses the ptsToInches96 conversion for width, height
     * and the scale factor. Any exception is logged and leaves the earlier setters' values in
     * place.
     */
    private static void setBounds(Rectangle2D graphicsRect, SVGThing2D_v2 svgThing2D) {

        try {

            svgThing2D.setWidthVal(Conversions.ptsToInches96(graphicsRect.getWidth()));
            svgThing2D.setHeightVal(Conversions.ptsToInches96(graphicsRect.getHeight()));

            double s = Conversions.ptsToInches96(1);
            Rectangle2D svgRect = AffineTransform.getScaleInstance(s, s).createTransformedShape(graphicsRect).getBounds2D();

            svgThing2D.setBoundRectangle2D(svgRect);

        } catch (Exception e) {
            Logger.getInstance().addEntry("error", "Error when getting the bounds of the  SVG document");
            Logger.getInstance().addEntry("error", e.getMessage());
        }

    }
}
