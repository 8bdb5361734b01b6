/*
 * Fetches VAST ad XML from the AdFox ad network and turns it into a TZAdBlock, as a Chronos
 * operation whose run() does blocking work. run() repeatedly asks AdFoxHelper whether more ads are
 * needed. Each pass loads one VAST tag through loadDocument and sends every top-level Ad element
 * through parseAd. parseAd dispatches to parseWrapper, which follows VASTAdTagURI back into
 * parseAd, or to parseInLine, which fills creatives, media files, tracking and extensions into the
 * same Ad object. The XPath instance built in the constructor is shared by every parse method, and
 * the network manager both fetches XML and fires error and event URIs.
 */
package com.evrodor.android.tzplayer.operation;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;
import com.evrodor.android.tzplayer.adfox.AdFoxHelper;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;
import com.evrodor.android.tzplayer.util.TZStatistics;
import com.evrodor.android.tzplayer.util.TimeStringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * run() either returns a block holding at least one valid ad or throws a RuntimeException;
 * getResultClass links that outcome to the Result type below.
 */
public class GetAdOperation extends ChronosOperation<TZAdBlock> {

    /**
     * Shared by every Log call and every Crashlytics log entry in this class.
     */
    public static final String LOG_TAG = "GetAdOperation";

    public static final boolean DEBUG_MODE = false;

    public static final boolean TESTING_MODE = false;   // use local test ad blocks

    //==========================================================================
    // Constructor
    //==========================================================================

    public GetAdOperation(@NonNull Context context,
                          @NonNull TZPlayerNetworkManager networkManager,
                          @NonNull TZPlayerConfig playerConfig,
                          @NonNull TZAdBlock.Type adType) {

        // All four arguments are stored as given and read later by run() and the parse methods,
        // not copied.
        this.mContext = context;
        this.mNetworkManager = networkManager;
        this.mAdType = adType;
        this.mPlayerConfig = playerConfig;

        // XPathFactory.newInstance can throw an unchecked error when no implementation is
        // available. Leaving xPath null defers that failure to run(), so it is reported as the
        // operation's error instead of breaking construction.
        try {
            xPath = XPathFactory.newInstance().newXPath();
        }
        catch(RuntimeException e) {
            xPath = null;
        }

        // The helper gets the movie from the config and the ad type. run() uses it for the request
        // parameters, the base ad network URL and the rule that ends its loading loop.
        mAdFoxHelper = new AdFoxHelper(context, networkManager, playerConfig.getMovie(), adType);

    }//GetAdOperation()

    //==========================================================================
    // Error codes
    //==========================================================================

    private enum PARSING_RESULT {
        /**
         * The ad, and any wrapper chain beneath it, parsed far enough to use.
         */
        SUCCESS,
        /**
         * Required structure is missing (no Wrapper/InLine, no Linear, no MediaFile, no tag URI)
         * or an XPath evaluation threw.
         */
        FAILURE,
        /**
         * Returned only by parseWrapper, when the wrapped VAST tag could not be loaded. run()
         * treats it like FAILURE: the ad is kept but marked invalid.
         */
        NETWORK_FAILURE
    }

    //==========================================================================
    // Getters
    //==========================================================================

    public TZAdBlock.Type getAdType() {
        return this.mAdType;
    }

    //==========================================================================
    // Run
    //==========================================================================

    @Override
    @Nullable
    public TZAdBlock run() {

        // Every parse method dereferences xPath, so this check guards all of them before any
        // request is made.
        if(xPath == null) {
            throw new RuntimeException("Device does not support XPath!");
        }

        // One block per run. Ads from every tag loaded in the loop below accumulate into it.
        TZAdBlock adBlock = new TZAdBlock();
        adBlock.setType(mAdType);

        String adfoxParams;
        try {
            // The parameters are generated once and appended to the base URL, which is read again
            // on each pass of the loop.
            adfoxParams = mAdFoxHelper.generateAdFoxParameters();
        }
        catch (IOException e) {
            // A config read error ends the whole operation before any network request is made.
            throw new RuntimeException("Could not load AdFox config!");
        }

        // The current count of valid ads is passed in each time, and AdFoxHelper alone decides
        // when to stop. Invalid ads added on a pass do not raise that count.
        while (mAdFoxHelper.shouldLoadMoreAds(adBlock.countValidAds())) {

            try {

                // Plain concatenation, so the helper's base URL must already end where the
                // parameter string is meant to begin.
                String uri = mAdFoxHelper.getAdNetworkUrl() + adfoxParams;

                // Load xml document
                org.w3c.dom.Document doc = loadDocument(uri);
                // loadDocument returns null on any fetch or parse error. continue skips to the
                // next loop check without adding anything.
                if(doc == null) {
                    continue;
                }

                // Only Ad elements directly under the root VAST element are taken. Ads referenced
                // by wrappers are fetched later by parseWrapper.
                NodeList list = (NodeList) xPath.evaluate("/child::VAST/child::Ad", doc, XPathConstants.NODESET);

                // Check if Ads are found
                if (list == null || list.getLength() <= 0) {

                    // Look for errors
                    list = (NodeList) xPath.evaluate("/child::VAST/child::Error", doc, XPathConstants.NODESET);
                    // A reply with no Ad but with Error elements is still used: each Error's text
                    // is sent to the network manager as an event URI, and then the next tag is
                    // tried.
                    if(list != null && list.getLength() > 0) {

                        List<String> errors = new ArrayList<>();
                        for(int i = 0; i < list.getLength(); i++) {
                            String errorUri = list.item(i).getTextContent();
                            errors.add(errorUri);
                        }

                        // Fire error events
                        mNetworkManager.asyncFireEventUris(errors);
                    }

                    // Start loading new tag
                    continue;
                }

                // Iterate through ads
                for (int i = 0; i < list.getLength(); i++) {

                    Node adNode = list.item(i);

                    TZAdBlock.Ad ad = new TZAdBlock.Ad();

                    // Missing id or sequence attributes leave those fields null rather than
                    // failing the ad.
                    if(adNode.getAttributes() != null) {
                        Node adIdNode = adNode.getAttributes().getNamedItem("id");
                        ad.setId(adIdNode == null ? null : adIdNode.getNodeValue());

                        Node adSequenceNode = adNode.getAttributes().getNamedItem("sequence");
                        ad.setSequence(adSequenceNode == null ? null : adSequenceNode.getNodeValue());
                    }

                    // Populate ad data
                    PARSING_RESULT parseResult = parseAd(ad, adNode);

                    // Check if ad is valid
                    ad.setValid(parseResult == PARSING_RESULT.SUCCESS && ad.getMediaFiles().size() > 0);

                    // Add ad
                    adBlock.getAds().add(ad);

                    // onVastLoad URLs from CustomTracking extensions fire for every ad that parsed
                    // with SUCCESS, even one without media files. The advloads statistics event is
                    // sent only for valid ads.
                    if(parseResult == PARSING_RESULT.SUCCESS) {
                        // Fire event
                        mNetworkManager.asyncFireEventUris(ad.getExtensions().getOnVastLoadUrls());
                        if(ad.isValid()) {
                            // Send vastloads event
                            String eventName = "advloads";
                            mNetworkManager.asyncFireEventUri(TZStatistics.getAdEventUrl(
                                    mNetworkManager.getPlatform(),
                                    mPlayerConfig,
                                    adBlock.getType(),
                                    ad,
                                    eventName));
                        }
                    }//if
                }//for

            } catch (Exception e) {
                // Any exception here drops the remaining Ad elements of this tag, including an
                // XPath failure on the top-level query. Ads already added stay, and the loop
                // checks again.
                Log.e(LOG_TAG, "Could not parse VAST. " + e.getLocalizedMessage(), e);
                // Try the next tag
            }

        }//while()

        // An empty or all-invalid block is never returned. The caller gets an exception instead,
        // even though run() is marked @Nullable.
        if(adBlock.countValidAds() <= 0) {
            Log.d(LOG_TAG, "No ads were found or ads could not be parsed!");
            throw new RuntimeException("No ads were found or ads could not be parsed!");
        }

        return adBlock;
    }//run()

    //==========================================================================
    // Load XML by uri
    //==========================================================================

    private org.w3c.dom.Document loadDocument(String uri) {

        // The full request URI is logged at debug level.
        Log.d(LOG_TAG, "Loading VAST from: " + uri);

        org.w3c.dom.Document doc = null;

        try {
            // A new factory is built for every load, so wrapper chains create one parser per
            // level.
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            try {
                // External general and parameter entities are turned off so that parsing remote
                // XML does not make the parser fetch extra entity content. setFeature throws
                // ParserConfigurationException when the parser does not recognise a feature. That
                // is swallowed, and parsing continues with the parser's defaults.
                domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Parser does not support these features
            }

            DocumentBuilder builder = domFactory.newDocumentBuilder();

            // The network manager fetches the body for the URI, and any network or XML error lands
            // in the catch below.
            doc = builder.parse(mNetworkManager.getAdFoxVASTXml(uri));
            Log.d(LOG_TAG, "VAST loaded successfully");
        }
        catch(Exception e) {
            // The error is logged locally and to Crashlytics. Callers see only a null document.
            Log.e(LOG_TAG, "Could not load VAST. " + e.getLocalizedMessage());

            Crashlytics.getInstance();
            Crashlytics.log(Log.ERROR, LOG_TAG,
                    "Could not load VAST. " + e.getLocalizedMessage());
        }

        return doc;
    }//loadDocument()

    //==========================================================================
    // Parse
    //==========================================================================

    private PARSING_RESULT parseAd(TZAdBlock.Ad ad, Node node) {

        // Select Wrapper | InLine
        Node resultNode;
        try {
            // The node() predicate matches only a Wrapper or InLine that has at least one direct
            // child node, element or text, so an empty element such as <InLine/> gives
            // FAILURE. With NODE the first match in document order wins.
            resultNode = (Node) xPath.evaluate("child::Wrapper[node()] | child::InLine[node()]",
                    node, XPathConstants.NODE);
        } catch (Exception e) {
            // An XPath error becomes FAILURE instead of an exception, so run() keeps the ad as
            // invalid and moves to the next one.
            Crashlytics.getInstance();
            Crashlytics.log(Log.ERROR, LOG_TAG,
                    "Failed to evaluate Wrapper | Inline :" + e.getLocalizedMessage());

            return PARSING_RESULT.FAILURE;
        }

        if (resultNode == null) {
            return PARSING_RESULT.FAILURE;
        }

        String wrapperORInlineType = resultNode.getNodeName();

        // XPath name tests are case-sensitive, so only exact Wrapper or InLine elements reach
        // here. The else branch covers any node outside those two.
        if ("Wrapper".equalsIgnoreCase(wrapperORInlineType)) {
            return parseWrapper(ad, resultNode);
        } else if ("InLine".equalsIgnoreCase(wrapperORInlineType)) {
            return parseInLine(ad, resultNode);
        } else {
            return PARSING_RESULT.FAILURE;
        }
    }//parseAd()

    /**
     * Wrapper data (ad systems, errors, impressions, creatives, extensions) is written into the
     * same Ad that the wrapped ad then keeps filling, so a chain of wrappers becomes one merged
     * Ad. parseCreatives' result is ignored here, so a wrapper without Linear or MediaFile does
     * not fail.
     */
    private PARSING_RESULT parseWrapper(TZAdBlock.Ad ad, Node wrapperNode) {

        String vastAdTagUri = null;

        NodeList nodes = wrapperNode.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {

            Node adNode = nodes.item(i);
            String adNodeName = adNode.getNodeName();

            if ("AdSystem".equalsIgnoreCase(adNodeName)) {

                // Each level of a wrapper chain appends its AdSystem, so the list records every
                // system the chain passed through.
                ad.getAdSystems().add(adNode.getTextContent());

            } else if ("VASTAdTagURI".equalsIgnoreCase(adNodeName)) {

                vastAdTagUri = adNode.getTextContent();
                // An empty VASTAdTagURI fails at once. Children after it, such as Extensions, are
                // not read.
                if(vastAdTagUri == null || vastAdTagUri.isEmpty()) {
                    return PARSING_RESULT.FAILURE;
                }

            }
            else if ("Error".equalsIgnoreCase(adNodeName)) {
                ad.getErrors().add(adNode.getTextContent());
            }
            else if ("Impression".equalsIgnoreCase(adNodeName)) {
                ad.getImpressions().add(adNode.getTextContent());
            }
            else if ("Creatives".equalsIgnoreCase(adNodeName)) {
                parseCreatives(ad, adNode);
            }
            else if ("Extensions".equalsIgnoreCase(adNodeName)) {
                parseExtensions(ad, adNode);
            }
        }//for()

        // A Wrapper with no VASTAdTagURI child at all also fails, after its other children have
        // been read into the ad.
        if (vastAdTagUri == null) {
            return PARSING_RESULT.FAILURE;
        }

        // Each wrapper level costs one more blocking request on the operation's thread.
        org.w3c.dom.Document loadedDocument = loadDocument(vastAdTagUri);
        if (loadedDocument == null) {
            // A missing wrapped document is reported separately from bad structure, though run()
            // handles both the same way.
            return PARSING_RESULT.NETWORK_FAILURE;
        }

        try {
            // Select Ad
            NodeList childAdList = (NodeList) xPath.evaluate("/child::VAST/child::Ad", loadedDocument,
                    XPathConstants.NODESET);

            // The loop returns on its first pass, so only the first Ad of the wrapped document is
            // parsed, and that result becomes this wrapper's result.
            if (childAdList != null && childAdList.getLength() > 0) {
                for(int i = 0; i < childAdList.getLength(); i++) {
                    Node childAdNode = childAdList.item(i);
                    return parseAd(ad, childAdNode);
                }
            }
            else {

                // As in run(), Error texts from an ad-less reply are fired as event URIs before
                // the wrapper is reported as FAILURE.
                List<String> errors = new ArrayList<>();

                // Find errors
                NodeList errorsNodeList = (NodeList) xPath.evaluate("/child::VAST/child::Error", loadedDocument,
                        XPathConstants.NODESET);

                if(errorsNodeList != null) {
                    for(int i = 0; i < errorsNodeList.getLength(); i++) {
                        String errorUri = errorsNodeList.item(i).getTextContent();
                        errors.add(errorUri);
                    }
                }

                if(errors.size() > 0) {
                    // Fire events
                    mNetworkManager.asyncFireEventUris(errors);
                }

                return PARSING_RESULT.FAILURE;
            }
        } catch (Exception e) {

            Crashlytics.getInstance();
            Crashlytics.log(Log.ERROR, LOG_TAG,
                    "Failed to evaluate child VAST :" + e.getLocalizedMessage());

            return PARSING_RESULT.FAILURE;
        }

        return PARSING_RESULT.SUCCESS;
    }//parseWrapper()

    /**
     * Children are read in document order. Only a Creatives failure stops the walk, so an
     * Extensions element placed after a Creatives without Linear is never read.
     */
    private PARSING_RESULT parseInLine(@NonNull TZAdBlock.Ad ad, @NonNull Node inlineNode) {

        NodeList nodes = inlineNode.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {

            Node adNode = nodes.item(i);
            String adNodeName = adNode.getNodeName();

            if ("AdSystem".equalsIgnoreCase(adNodeName)) {

                ad.getAdSystems().add(adNode.getTextContent());

            } else if ("AdTitle".equalsIgnoreCase(adNodeName)) {
                // A later AdTitle overwrites an earlier one. Wrappers never set a title.
                ad.setTitle(adNode.getTextContent());
            }
            else if ("Error".equalsIgnoreCase(adNodeName)) {
                ad.getErrors().add(adNode.getTextContent());
            }
            else if ("Impression".equalsIgnoreCase(adNodeName)) {
                ad.getImpressions().add(adNode.getTextContent());
            }
            else if ("Creatives".equalsIgnoreCase(adNodeName)) {
                PARSING_RESULT parsingResult = parseCreatives(ad, adNode);
                if(parsingResult != PARSING_RESULT.SUCCESS) {
                    return parsingResult;
                }
            }
            else if ("Extensions".equalsIgnoreCase(adNodeName)) {
                parseExtensions(ad, adNode);
            }
        }//for()

        return PARSING_RESULT.SUCCESS;
    }//parseInLine()

    /**
     * .//Linear returns the first Linear descendant in document order, so at most one linear
     * creative per Creatives element is read. Other creative types are never read here.
     */
    private PARSING_RESULT parseCreatives(@NonNull TZAdBlock.Ad ad, @NonNull Node creativesNode) {

        Node linearNode;
        try {
            linearNode = (Node) xPath.evaluate(".//Linear", creativesNode, XPathConstants.NODE);
        } catch (Exception e) {

            Crashlytics.getInstance();
            Crashlytics.log(Log.ERROR, LOG_TAG,
                    "Failed to evaluate .//Linear :" + e.getLocalizedMessage());

            return PARSING_RESULT.FAILURE;
        }

        if (linearNode == null) {
            return PARSING_RESULT.FAILURE;
        }

        NodeList nodes = linearNode.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {

            Node adNode = nodes.item(i);
            String adNodeName = adNode.getNodeName();

            if ("Duration".equalsIgnoreCase(adNodeName)) {
                // TimeStringUtil converts the duration text. If several Duration children appear,
                // the last one wins.
                ad.setDuration(TimeStringUtil.getTimeFromString(adNode.getTextContent()));

            } else if ("TrackingEvents".equalsIgnoreCase(adNodeName)) {

                // Parse tracking events
                NodeList childNodeList = adNode.getChildNodes();
                for(int k = 0; k < childNodeList.getLength(); k++) {

                    Node childNode = childNodeList.item(k);
                    if("Tracking".equalsIgnoreCase(childNode.getNodeName())) {

                        TZAdBlock.Tracking tracking = new TZAdBlock.Tracking();

                        // An element node always has an attribute map, so only the event attribute
                        // itself can be missing, which leaves the event null.
                        Node eventNode = childNode.getAttributes().getNamedItem("event");
                        tracking.setEvent(eventNode == null ? null : eventNode.getNodeValue());
                        // The URI is the raw text content, including any whitespace around it.
                        tracking.setEventURI(childNode.getTextContent());

                        ad.getTrackingEvents().add(tracking);

                    }
                }

            } else if ("VideoClicks".equalsIgnoreCase(adNodeName)) {
                parseVideoClicks(ad, adNode);
            } else if ("MediaFiles".equalsIgnoreCase(adNodeName)) {
                // A MediaFiles element with no MediaFile descendants makes the whole creative, and
                // therefore the inline ad, fail.
                PARSING_RESULT parseResult = parseMediaFiles(ad, adNode);
                if(parseResult != PARSING_RESULT.SUCCESS) {
                    return parseResult;
                }
            }
        }//for()

        return PARSING_RESULT.SUCCESS;
    }//parseCreatives()

    private void parseExtensions(@NonNull TZAdBlock.Ad ad, @NonNull Node extensionsNode) {

        NodeList extentions;
        try {
            // .//Extension matches Extension elements at any depth under Extensions, not only
            // direct children.
            extentions = (NodeList) xPath.evaluate(".//Extension", extensionsNode, XPathConstants.NODESET);
            if (extentions == null) {
                return;
            }
        } catch (Exception e) {

            Crashlytics.getInstance();
            Crashlytics.log(Log.ERROR, LOG_TAG,
                    "Failed to evaluate .//Extension :" + e.getLocalizedMessage());

            return;
        }

        for(int i = 0; i < extentions.getLength(); i++) {
            Node extNode = extentions.item(i);
            final NamedNodeMap attrs = extNode.getAttributes();
            // Extensions without a type attribute are ignored.
            if((attrs == null) || (attrs.getNamedItem("type") == null)) {
                continue;
            }

            // Get extention type
            final Node typeNode = attrs.getNamedItem("type");
            final String type = (typeNode == null ? null : typeNode.getNodeValue());

            // Types with a Skip branch are recognised but nothing is read from them.
            if("startTime".equalsIgnoreCase(type)) {
                // Skip
            }
            else if("skipTime".equalsIgnoreCase(type))
            {
                // Skip
            }
            else if("skipTime2".equalsIgnoreCase(type))
            {
                // Of the three time types, only skipTime2 sets the skip time.
                ad.getExtensions().setSkipTime(TimeStringUtil.getTimeFromString(extNode.getTextContent()));
            }
            else if("linkTxt".equalsIgnoreCase(type))
            {
                ad.getExtensions().setLinkText(extNode.getTextContent());
            }
            else if("isClickable".equalsIgnoreCase(type))
            {
                // Clickable is true only for text exactly equal to "1". For example "1 " with a
                // trailing space, or "true", gives false.
                ad.getExtensions().setClickable(
                        extNode.getTextContent().contentEquals("1"));
            }
            else if("skipAd".equalsIgnoreCase(type))
            {
                // These URLs share a list with the onSkipAd CustomTracking URLs below.
                ad.getExtensions().getOnVastSkipAdUrls().add(extNode.getTextContent());
            }
            else if("addClick".equalsIgnoreCase(type))
            {
                ad.getExtensions().setAddClick(extNode.getTextContent());
            }
            else if("Urlmod".equalsIgnoreCase(type))
            {
                // final is set only when the attribute is exactly "true", and nothing here ever
                // resets it to false. In a wrapper chain, a single true at any level therefore
                // sticks.
                Node finalNode = attrs.getNamedItem("final");
                if(finalNode != null && finalNode.getNodeValue().contentEquals("true")) {
                    ad.getExtensions().setFinal(true);
                }
            }
            else if("exclusive".equalsIgnoreCase(type))
            {
                // Skip
            }
            else if("schedule".equalsIgnoreCase(type))
            {
                // Skip
            }
            else if("CustomTracking".equalsIgnoreCase(type))
            {
                // Only Tracking children whose event is exactly onVastLoad or onSkipAd are kept.
                // Any other event, or a different letter case, is dropped. run() fires the
                // onVastLoad list once the ad parses with SUCCESS.
                NodeList trackings = extNode.getChildNodes();
                if(trackings != null) {
                    for(int k = 0; k < trackings.getLength(); k++) {
                        Node track = trackings.item(k);
                        if(!"Tracking".equalsIgnoreCase(track.getNodeName())) {
                            continue;
                        }
                        if(track.getAttributes() != null) {
                            // Get event attribute node
                            Node event = track.getAttributes().getNamedItem("event");
                            if(event != null) {
                                if(event.getNodeValue().contentEquals("onVastLoad")) {
                                    ad.getExtensions().getOnVastLoadUrls().add(track.getTextContent());
                                }
                                else if (event.getNodeValue().contentEquals("onSkipAd")) {
                                    ad.getExtensions().getOnVastSkipAdUrls().add(track.getTextContent());
                                }
                            }
                        }
                    }
                }
            }

        }//for()
    }//parseExtensions()

    /**
     * A later ClickThrough overwrites an earlier one, while every ClickTracking is appended. In a
     * wrapper chain this means the deepest level's ClickThrough is kept.
     */
    private void parseVideoClicks(@NonNull TZAdBlock.Ad ad, @NonNull Node videoClicksNode) {

        NodeList nodes = videoClicksNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            String nodeName = node.getNodeName();

            if ("ClickThrough".equalsIgnoreCase(nodeName)) {
                ad.setClickThroughUri(node.getTextContent());

            } else if ("ClickTracking".equalsIgnoreCase(nodeName)) {
                TZAdBlock.ClickTracking clickTracking = new TZAdBlock.ClickTracking();

                // A missing id attribute leaves the id null; the tracking URI is still stored.
                Node idNode = node.getAttributes().getNamedItem("id");
                clickTracking.setId(idNode == null ? null : idNode.getNodeValue());

                clickTracking.setTrackingURI(node.getTextContent());

                ad.getClickTrackingEvents().add(clickTracking);
            }
        }//for()
    }//parseVideoClicks()

    /**
     * Every MediaFile descendant is added without filtering by type, delivery or size, so choosing
     * among them is left to code that reads the ad.
     */
    private PARSING_RESULT parseMediaFiles(@NonNull TZAdBlock.Ad ad, @NonNull Node mediaFilesNode) {

        NodeList mediaFiles;
        try {
            mediaFiles = (NodeList) xPath.evaluate(".//MediaFile", mediaFilesNode, XPathConstants.NODESET);
        } catch (Exception e) {
            Crashlytics.getInstance();
            Crashlytics.log(Log.ERROR, LOG_TAG,
                    "Failed to evaluate .//MediaFile :" + e.getLocalizedMessage());

            return PARSING_RESULT.FAILURE;
        }

        // No media files counts as FAILURE, and run() then marks the ad invalid.
        if(mediaFiles == null || mediaFiles.getLength() == 0) {
            return PARSING_RESULT.FAILURE;
        }

        for(int i = 0; i < mediaFiles.getLength(); i++) {

            Node mediafileNode = mediaFiles.item(i);

            // Attribute values are stored as raw strings, with null for any attribute that is
            // missing. Nothing is converted to numbers here.
            final NamedNodeMap attrs = mediafileNode.getAttributes();

            TZAdBlock.MediaFile mediaFile = new TZAdBlock.MediaFile();

            {
                Node apiFramework = attrs.getNamedItem("apiFramework");
                mediaFile.setApiFramework(apiFramework == null ? null : apiFramework.getNodeValue());
            }
            {
                Node bitrate = attrs.getNamedItem("bitrate");
                mediaFile.setBitrate(bitrate == null ? null : bitrate.getNodeValue());
            }
            {
                Node delivery = attrs.getNamedItem("delivery");
                mediaFile.setDelivery(delivery == null ? null : delivery.getNodeValue());
            }
            {
                Node height = attrs.getNamedItem("height");
                mediaFile.setHeight(height == null ? null : height.getNodeValue());
            }
            {
                Node id = attrs.getNamedItem("id");
                mediaFile.setId(id == null ? null : id.getNodeValue());
            }
            {
                Node maintainAspectRatio = attrs.getNamedItem("maintainAspectRatio");
                mediaFile.setMaintainAspectRatio(maintainAspectRatio == null ? null : maintainAspectRatio.getNodeValue());
            }
            {
                Node scalable = attrs.getNamedItem("scalable");
                mediaFile.setScalable(scalable == null ? null : scalable.getNodeValue());
            }
            {
                Node type = attrs.getNamedItem("type");
                mediaFile.setType(type == null ? null : type.getNodeValue());
            }
            {
                Node width = attrs.getNamedItem("width");
                mediaFile.setWidth(width == null ? null : width.getNodeValue());
            }

            // The URI is the element's full text content, so whitespace around a CDATA section
            // stays in it.
            mediaFile.setUri(mediafileNode.getTextContent());

            ad.getMediaFiles().add(mediaFile);

        }//for()

        return PARSING_RESULT.SUCCESS;
    }//parseMediaFiles()

    //==========================================================================
    // Test ad blok
    //==========================================================================

    private TZAdBlock getTestAdBlock() {

        // Loads test_ads.json from the app assets. The buffer is sized by available() and decoded
        // as UTF-8. An IOException returns null.
        String json = "{}";
        try {
            InputStream is = mContext.getAssets().open("test_ads.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        // Getter and setter auto-detection is off, so Jackson binds only fields or annotated
        // members of TZAdBlock. Any mapping error also yields null.
        ObjectMapper om = new ObjectMapper();
        om.configure(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS, true);
        om.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
        om.configure(MapperFeature.AUTO_DETECT_GETTERS, false);
        om.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false);
        om.configure(MapperFeature.AUTO_DETECT_SETTERS, false);


        TZAdBlock adBlock = null;
        try {
            adBlock = om.readValue(json, TZAdBlock.class);
        } catch (IOException e) {
            adBlock = null;
        }

        return adBlock;
    }//getTestAdBlock()

    //==========================================================================
    // Debug
    //==========================================================================

    private void logAds(TZAdBlock adBlock) {
        // Writes debug output under external storage in /vast, clearing old contents first. The
        // block's stored VAST documents become 0.xml, 1.xml and so on. Each ad with stored
        // documents gets a folder named seq plus its index, so ad 2 with two documents gives
        // seq2/0.xml and seq2/1.xml. The block is also saved as JSON in result.txt.
        Log.d(LOG_TAG, "logAds() adBlock=" + adBlock);

        File vast = new File(Environment.getExternalStorageDirectory() + "/vast");
        if (!vast.exists()) {
            vast.mkdirs();
        } else {
            clearFolder(vast);
        }

        File file;
        for (int i = 0; i < adBlock.getVastsXml().size(); i++) {
            file = new File(vast, Integer.toString(i) + ".xml");

            saveVastXmlToFile(file, adBlock.getVastsXml().get(i));
        }

        for (int i = 0; i < adBlock.getAds().size(); i++) {

            TZAdBlock.Ad ad = adBlock.getAds().get(i);

            if (ad.getVastsXml().size() > 0) {
                File dir = new File(vast + "/seq" + i);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                for (int j = 0; j < ad.getVastsXml().size(); j++) {
                    file = new File(dir, Integer.toString(j) + ".xml");

                    saveVastXmlToFile(file, ad.getVastsXml().get(j));
                }
            }
        }

        File resultFile = new File(vast, "result.txt");

        saveResultJSON(resultFile, adBlock);
    }

    private void saveVastXmlToFile(File file, org.w3c.dom.Document document) {
        try {

            // An identity transformer writes the DOM unchanged to the file. Errors are logged and
            // swallowed, so one bad document does not stop the others.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            StreamResult result = new StreamResult(file);
            Source input = new DOMSource(document);
            transformer.transform(input, result);

            Log.d(LOG_TAG, "Saved xml " + file.getName() + " to disk: " + file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Could not save xml " + file.getName() + " to disk. Error: " + e.getMessage());
        }
    }

    private void saveResultJSON(File file, TZAdBlock result) {

        String jsonData = "{}";

        // These mapper settings are the same as getTestAdBlock's, so the saved JSON matches the
        // shape that method reads.
        ObjectMapper om = new ObjectMapper();
        om.configure(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS, true);
        om.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
        om.configure(MapperFeature.AUTO_DETECT_GETTERS, false);
        om.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false);
        om.configure(MapperFeature.AUTO_DETECT_SETTERS, false);

        FileOutputStream out = null;

        try {
            jsonData = om.writeValueAsString(result);

            out = new FileOutputStream(file);
            // getBytes() uses the platform default charset.
            out.write(jsonData.getBytes());
        } catch (Exception e) {

            Log.d(LOG_TAG, "Could not save " + file.getName() + " to disk. Error: " + e.getMessage());

        } finally {
            // The stream is closed even when serialisation or writing failed, and close errors are
            // ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Pretty-prints a node with a four-space indent and no XML declaration. Any transform error
     * returns null instead of throwing.
     */
    private static String xmlDocumentToString(Node node) {

        String xml = null;

        try {

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            StringWriter sw = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(sw));
            xml = sw.toString();
        } catch (Exception e) {
            // Ignore error
        }

        return xml;
    }

    /**
     * Deletes depth-first: subfolders are emptied before they are deleted, because File.delete
     * does not remove a non-empty directory. The folder passed in is emptied but kept.
     */
    private static void clearFolder(File folder) {
        if(!folder.exists()) {
            return;
        }

        File[] files = folder.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory, which is
        // treated as nothing to delete.
        if(files == null) {
            return;
        }

        for(int i = 0; i < files.length; i++) {
            if(files[i].isFile()) {
                Log.d(LOG_TAG, "Removing file: " + files[i].getName() + " from " + files[i].getPath());
                files[i].delete();
            }
            else if(files[i].isDirectory()) {
                clearFolder(files[i]);
                Log.d(LOG_TAG, "Removing folder: " + files[i].getName() + " from " + files[i].getPath());
                files[i].delete();
            }
        }
    }

    //==========================================================================
    // Things we need for ChronosOperation to work
    //==========================================================================

    public static final class Result extends ChronosOperationResult<TZAdBlock> {
    }

    /**
     * Chronos uses this class to deliver run()'s block, or its exception, to listeners.
     */
    @NonNull
    @Override
    public Class<? extends ChronosOperationResult<TZAdBlock>> getResultClass() {
        return Result.class;
    }

    //==========================================================================
    // Members
    //==========================================================================

    private Context mContext;
    /**
     * Used both to fetch VAST XML and to fire error, load and statistics event URIs.
     */
    private TZPlayerNetworkManager mNetworkManager;

    private TZAdBlock.Type mAdType;

    private TZPlayerConfig mPlayerConfig;

    /**
     * Built once in the constructor and consulted on every pass of run()'s loop.
     */
    private AdFoxHelper mAdFoxHelper;

    /**
     * Shared by every parse method. It is null only when XPath creation failed in the constructor,
     * in which case run() throws first.
     */
    private XPath xPath;

}//GetAdOperation
