/*
 * Sends design, library, registration and usage data to remote servers as multipart HTTP POST
 * requests and reads back the text replies. Each public sender fills a MultipartEntityBuilder
 * through addEntry or addFileEntry and hands it to write. write resolves a bare path against a
 * configured or fixed base address, picks a TLS or plain client from the address, applies the
 * connect timeout and optional proxy from Config, and can wrap both body and reply in
 * ProgressEntity for progress reports. addCommonStuffToEntity flattens an assembly and its
 * non-hardware parts into bracketed keys such as pieceParts[id][quantity] for quote and question
 * requests. Failures are mostly logged rather than thrown, and the library helpers decode only
 * replies that start with SUCCESS.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designerAPI.AssemblyWriter;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.BendGroup;
import com.melrivel.things.BendGroups;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.notes.Note;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.welds.legacy.WeldCollector_v1;
import com.melrivel.things.welds.legacy.WeldSetupCalculator_v1;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;
import com.melrivel.utils.dirs.DataDirs;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Holds no state of its own: every member is static, and each request builds, sends and discards
 * its own entity and client.
 */
public class HttpWriter {

	/**
	 * postEnclosureToServer turns each value into three 0/1 form flags named estimate, deferred
	 * and updated. For example, UPDATED_DEFER sends estimate=0, deferred=1 and updated=1, and
	 * ORDER sends all three as 0.
	 */
	public enum InquiryType {
		ESTIMATE, ORDER, DEFER, UPDATED_ESTIMATE, UPDATED_ORDER, UPDATED_DEFER
    };
    
	/**
	 * Reachability probe: the connection is opened and its input stream is opened and closed
	 * without reading, so any I/O failure counts as offline and returns false. For an http(s) URL
	 * this includes an error status, which makes getInputStream throw. A malformed resulting URL
	 * is rethrown unchecked rather than being reported as offline.
	 */
	public static boolean netIsAvailable(String httpUrlString) {
		try {
			// The argument is always appended to a base address, so it must be a path such as
			// "/jdesigner/versioncheck.php", not a full URL.
			httpUrlString = buildServerAddress(httpUrlString);
			URL url = new URL(httpUrlString);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			urlConnection.getInputStream().close();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
    
	/**
	 * Drops everything in the HttpReturn except the payload, so callers of this form never see the
	 * recorded error text.
	 */
	public static String writeMultipart(MultipartEntityBuilder entity, String address, int msTimeout) {
		return write(entity, address, msTimeout).getPayLoad();
	}

	/**
	 * Same as the form above, but the listener gets byte counts for the upload and then for the
	 * download.
	 */
	public static String writeMultipart(MultipartEntityBuilder entity, String address, int msTimeout, HttpProgressListener listener) {
		return write(entity, address, msTimeout, listener).getPayLoad();
	}
    
	/**
	 * Plain concatenation with no separator added: a non-empty alternate server from Config always
	 * wins over the fixed default base. The base must therefore not end with a slash when paths
	 * begin with one, or the result will hold a double slash.
	 */
	private static String buildServerAddress(String address) {
		String alternateServer = Config.Instance().getAlternateServerAddress();
		if(!alternateServer.isEmpty()) return String.join("", alternateServer, address);
		return String.join("", "https://submit.vendor.example", address);
	}

	/**
	 * Runs write with no listener, so neither the body nor the reply is wrapped for progress
	 * counting.
	 */
	public static HttpReturn write(MultipartEntityBuilder entity, String address, int msTimeout) {
		return write(entity, address, msTimeout, null);
	}

	/**
	 * A listener is told the bytes sent of the request body and then the bytes read of the reply.
	 */
	public static HttpReturn write(MultipartEntityBuilder entity, String address, int msTimeout, HttpProgressListener listener) {
		// Config is read once here and used for the proxy settings below.
		Config config = Config.Instance();
		String serverAddress = "";
		// An address that contains "http" anywhere is used exactly as given, while anything else
		// is treated as a path and resolved by buildServerAddress.
		if (!address.contains("http")) {
			serverAddress = buildServerAddress(address);
		} else {
			serverAddress = address;
		}
		CloseableHttpClient client = null;
		// Case-insensitive substring test: any address containing "https" gets the client from
		// createHttpsClient, and the rest get the library default client.
		if (serverAddress.toLowerCase().contains("https")) {
			client = createHttpsClient();
		} else {
			client = createHttpClient();
		}
		HttpEntity resEntity = null;

		String returnString = "";
		RequestConfig requestConfig = null;
		// The proxy is used only when all three hold: it is enabled, its address is non-empty, and
		// its port is positive. Only the connect timeout is set, so msTimeout limits how long
		// establishing the connection may take, not how long the reply may take.
		if (config.isUseProxy() && !config.getProxyAddress().isEmpty() && config.getProxyPort() > 0) {
			HttpHost proxyHost = new HttpHost(config.getProxyAddress(), config.getProxyPort());
			requestConfig = RequestConfig.custom().setConnectTimeout(msTimeout).setProxy(proxyHost).build();
		} else {
			requestConfig = RequestConfig.custom().setConnectTimeout(msTimeout).build();
		}
		HttpPost post = new HttpPost(serverAddress);
		post.setConfig(requestConfig);
		// The builder is turned into an entity here, so parts added to it after this line do not
		// reach this request.
		HttpEntity httpEntity = entity.build();
		// With a listener, the body is wrapped so each byte written to the connection is counted
		// and reported.
		post.setEntity(listener == null ? httpEntity : new ProgressEntity(httpEntity, listener));
		// Collects either the payload or error text and is returned on every path, including the
		// early timeout return.
		HttpReturn httpReturn = new HttpReturn();
		try {
			CloseableHttpResponse response = client.execute(post);
			// The reply gets its own ProgressEntity with a counter starting at zero, so the
			// listener sees upload progress first and then download progress restarting from zero.
			// A reply with no entity is left as null and yields no payload.
			resEntity = listener == null || response.getEntity() == null ? response.getEntity() : new ProgressEntity(response.getEntity(), listener);
			if (resEntity != null) {
				try {
					// Reads the whole reply body into memory as one string, using the charset the
					// reply declares or the library's default when it declares none.
					returnString = EntityUtils.toString(resEntity);
					httpReturn.withPayLoad(returnString);
					// After the body has been read, the rest of the entity's stream is consumed so
					// the underlying connection resources are released.
					EntityUtils.consumeQuietly(resEntity);
				} catch (IOException ex2) {
					Logger.getInstance().addEntry("minor", ex2.toString() + ": " + ex2.getMessage());
					Logger.getInstance().addEntry("minor", "entity was unreadable garbage: failed EntityUtils.toString");
				}
			}
		} catch (ConnectTimeoutException ex) {
			Logger.getInstance().addEntry("minor", "No available connections");
			Logger.getInstance().addEntry("minor", "Caused By: " + ex.getCause().toString());
			httpReturn.withError("No available connections: Caused By: " + ex.getCause().toString());
			return httpReturn;
		} catch (IOException ex) {
			Logger.getInstance().addEntry("minor", ex.toString() + ": " + ex.getMessage());
			if (resEntity != null) {
				try {
					Logger.getInstance().addEntry("minor", "entity: " + EntityUtils.toString(resEntity));
					httpReturn.withError("entity: " + EntityUtils.toString(resEntity));
				} catch (IOException ex2) {
					Logger.getInstance().addEntry("minor", ex2.toString() + ": " + ex2.getMessage());
					Logger.getInstance().addEntry("minor", "entity was garbage.");
					httpReturn.withError(ex2.toString() + ": " + ex2.getMessage() + " entity was garbage.");
				}
			} else {
				// No reply entity was obtained, which usually means the request never completed.
				Logger.getInstance().addEntry("minor", "null response, check connection");
				httpReturn.withError("null response, check connection");
			}
		} finally {
			// Runs on every path, so each call's client and its connections are closed before
			// returning. A failure while closing is logged and also recorded as an error on the
			// result.
			try {
				client.close();
			} catch (IOException ex) {
				Logger.getInstance().addEntry("minor", ex.toString() + ": " + ex.getMessage());
				httpReturn.withError(ex.toString() + ": " + ex.getMessage());
			}
		}
		return httpReturn;
	}

	/**
	 * Counts the bytes of an entity as they are written out or read in.
	 */
	private static class ProgressEntity extends HttpEntityWrapper {
		/**
		 * One listener is shared by the upload wrapper and the download wrapper built in write.
		 */
		private final HttpProgressListener listener;
		/**
		 * Running byte total for this one entity. It is never reset, so a second writeTo or
		 * getContent call on the same wrapper keeps adding to it.
		 */
		private long done;

		ProgressEntity(HttpEntity entity, HttpProgressListener listener) {
			super(entity);
			this.listener = listener;
		}

		/**
		 * Adds n to the total and reports the new total, the length and a percentage. For example,
		 * 512 bytes done of 2048 gives 100.0 * 512 / 2048 = 25.0. When the length is unknown (the
		 * HttpEntity contract gives a negative value) or zero, the percentage is reported as 0 to
		 * avoid dividing by it.
		 */
		private void count(long n) {
			done += n;
			long length = getContentLength();
			listener.progress(done, length, length > 0 ? 100.0 * done / length : 0);
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			// Both write forms are overridden. The array form writes the whole slice in one call
			// instead of FilterOutputStream's byte-by-byte default, and every byte is still
			// counted exactly once.
			super.writeTo(new FilterOutputStream(out) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					// Counting happens after the write, so bytes from a write that throws are not
					// counted.
					out.write(b, off, len);
					count(len);
				}

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					count(1);
				}
			});
		}

		@Override
		public InputStream getContent() throws IOException {
			// Each call returns a new counting stream over the wrapped content. Both read forms
			// are covered; the one-argument read(byte[]) of FilterInputStream goes through the
			// three-argument form and is counted there.
			return new FilterInputStream(super.getContent()) {
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					int n = super.read(b, off, len);
					// End of stream returns -1, and a zero-length read returns 0; neither adds to
					// the count.
					if (n > 0) count(n);
					return n;
				}

				@Override
				public int read() throws IOException {
					int c = super.read();
					// read() returns -1 at end of stream and a byte value from 0 to 255 otherwise,
					// so only real bytes are counted.
					if (c >= 0) count(1);
					return c;
				}
			};
		}
	}

	/**
	 * Library default client, used for plain addresses and as the fallback for TLS.
	 */
	private static CloseableHttpClient createHttpClient() {
		return HttpClients.createDefault();
	}

	/**
	 * Builds a TLS context with null key managers, so no client certificate is offered, and with
	 * fresh randomness. The context is then wrapped in a socket factory for the client.
	 */
	private static CloseableHttpClient createHttpsClient() {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// null trust managers: use the platform's default certificate validation
			sslContext.init(null, null, new SecureRandom());
		} catch (NoSuchAlgorithmException ex) {
			// If no TLS provider is found, sslContext stays null and the default client is
			// returned instead.
			Logger.getInstance().addEntry("silly", "Should not of failed finding SSL");
		} catch (KeyManagementException ex) {
			Logger.getInstance().addEntry("silly", "Should not of failed setting up SSL key managment");
		}
		CloseableHttpClient client = null != sslContext
				? HttpClients.custom().setSSLSocketFactory(new SSLConnectionSocketFactory(sslContext)).build()
				: createHttpClient();
		return client;
	}

	/**
	 * Sends a support question together with the assembly's common fields. It can also attach the
	 * serialized assembly under "pda" and the numbered debug logs from the data directory.
	 */
	public static String postEnclosureAndQuestionToServer(Assembly assembly, String question, String fileName,
			boolean includeLogs, boolean includeCase) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// The design check info is computed freshly from the assembly, unlike
		// postEnclosureToServer, which takes it from the caller.
		addCommonStuffToEntity(assembly, entity, fileName,  ThingInterrogator.getDesignCheckInfo(assembly));
		if (includeCase) {
			addEntry(entity, "pda", AssemblyWriter.writeAssembly(assembly));
		}
		if (includeLogs) {
			// Log files are tried in sequence as debug.0.log, debug.1.log and so on, stopping at
			// the first missing number. For example, if files 0, 1 and 3 exist, only 0 and 1 are
			// sent.
			Integer logNum = 0;
			String fName = "debug." + logNum.toString() + ".log";
			String NL = Constants.eol;
			File f = new File(DataDirs.getDataDir(), fName);
			while (f.exists()) {
				StringBuilder text = new StringBuilder();

				try {
					// Scanner reads with the platform default charset and strips line endings. The
					// lines are rejoined with Constants.eol, so the sent text uses that line
					// ending whatever the file had.
					Scanner scanner = new Scanner(new FileInputStream(f));
					try {
						while (scanner.hasNextLine()) {
							text.append(scanner.nextLine());
							text.append(NL);
						}
					} finally {
						scanner.close();
					}
					// Each log goes as its own form field named after its file, for example
					// "debug.0.log".
					addEntry(entity, fName, text.toString());
					++logNum;
					fName = "debug." + logNum.toString() + ".log";
					f = new File(DataDirs.getDataDir(), fName);
				} catch (FileNotFoundException ex) {
					Logger.getInstance().addEntry("silly", "Should never happen, already checked for file " + fName);
					break;
				}
			}

		}
		addEntry(entity, "question", question);
		// A relative path, so it is resolved by buildServerAddress, with a 5000 ms connect
		// timeout.
		return writeMultipart(entity, "/jdesigner/question.php", 5000);
	}

	/**
	 * Uploads one exportable item to the library server with its category, serialized form,
	 * previews for 2D items, an optional part file and the registered customer's details.
	 */
	public static String postExportableToServerForLibrary(IsExportable thingToExport, String category,
			String subCategory, File sldPartFile) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		addEntry(entity, "action", "upload_exportable");
		// The target field is sent empty for uploads; the other library actions below put a
		// timestamp or file name in it.
		addEntry(entity, "target", "");
		addEntry(entity, "designer_version", "4.8.11");
		addEntry(entity, "version", "1007");
		addEntry(entity, "os", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"),
				System.getProperty("os.arch"), System.getProperty("os.version")));
		addEntry(entity, "exportable_category", category);
		// Descriptive fields such as size, names, manufacturer and part number are sent only for
		// 2D things; other exportables skip them.
		if (thingToExport instanceof Thing2D) {
			Thing2D t = (Thing2D) thingToExport;
			addEntry(entity, "height", t.getHeight().getValStr());
			addEntry(entity, "width", t.getWidth().getValStr());
			addEntry(entity, "name", t.getName());
			addEntry(entity, "displayName", t.getDisplayName());
			addEntry(entity, "manufacturer_link", t.getManufacturerPartUrl());
			addEntry(entity, "manufacturer", t.getManufacturer());
			addEntry(entity, "description", t.getDescription());
			addEntry(entity, "partNumber", t.getPartnumber());
		}
		addEntry(entity, "exportable_sub_category", subCategory);
		addEntry(entity, "exportable_file", PDWriter.writeYAMLString(thingToExport));
		String fileName = thingToExport.getName();
		// The file name suffix is chosen by type: 2D things get ".pdc" plus a 250 by 250 PNG
		// preview and a DXF; everything else gets ".pda".
		if (thingToExport instanceof Thing2D) {
			fileName = fileName + ".pdc";
			addEntry(entity, "exportable_png",
					PNGWriter.writeToEncodedString((Thing2D) thingToExport, 250, 250));
			addEntry(entity, "exportable_dxf", DXFWriter.makeDXF((Thing2D) thingToExport));
		} else {
			fileName = fileName + ".pda";
		}
		addEntry(entity, "exportable_file_name", fileName);

		// addFileEntry adds the file only when it is a readable regular file. Its false return is
		// ignored here, so an unreadable file is left out without notice.
		if (sldPartFile != null) {
			addFileEntry(entity, "exportable_sldprt", sldPartFile);
		}
		// Units here come from the configured display units, whereas the enclosure posts take
		// units from the assembly itself.
		addEntry(entity, "customerUnits", Config.Instance().getDisplayUnits().getName());
		final Registration reg = Config.Instance().getRegistration();
		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
		addEntry(entity, "customerCountry", reg.getCountry());
		// The library address comes from Config; if it contains "http" it is used as given,
		// otherwise it is resolved against the base address.
		return writeMultipart(entity, Config.Instance().getLibraryServerAddress(), 5000);
	}

	/**
	 * Collects the IDs of all non-hardware parts, so every part is sent with quoteThis set to
	 * true.
	 */
	public static String postEnclosureToServer(Assembly assembly, InquiryType inquiryType, String fileName,
			DesignCheckResults designCheckInfo, String serverAddress) {
		List<String> partIDs = new ArrayList<>();
		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
		for (Part part : parts) {
			partIDs.add(part.getID());
		}
		return postEnclosureToServer(assembly, partIDs, inquiryType, fileName, designCheckInfo, serverAddress);
	}

	/**
	 * partIDs only decides which parts are marked for quoting. Parts not in it are still sent in
	 * full, with quoteThis false and quantity 0.
	 */
	public static String postEnclosureToServer(Assembly assembly, List<String> partIDs, InquiryType inquiryType,
			String fileName, DesignCheckResults designCheckInfo, String serverAddress) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		Logger.getInstance()
				.addEntry("silly",
						String.format("==== posting enclosure %s to the server as a %s ====", fileName, inquiryType.toString()));

		// Every current InquiryType constant has a case, so the default branch is reached only if
		// a constant is added without one.
		switch (inquiryType) {
		case ESTIMATE:
			HttpWriter.addEntry(entity, "estimate", "1");
			HttpWriter.addEntry(entity, "deferred", "0");
			HttpWriter.addEntry(entity, "updated", "0");
			break;
		case ORDER:
			HttpWriter.addEntry(entity, "estimate", "0");
			HttpWriter.addEntry(entity, "deferred", "0");
			HttpWriter.addEntry(entity, "updated", "0");
			break;
		case DEFER:
			HttpWriter.addEntry(entity, "estimate", "0");
			HttpWriter.addEntry(entity, "deferred", "1");
			HttpWriter.addEntry(entity, "updated", "0");
			break;
		case UPDATED_ESTIMATE:
			HttpWriter.addEntry(entity, "estimate", "1");
			HttpWriter.addEntry(entity, "deferred", "0");
			HttpWriter.addEntry(entity, "updated", "1");
			break;
		case UPDATED_ORDER:
			HttpWriter.addEntry(entity, "estimate", "0");
			HttpWriter.addEntry(entity, "deferred", "0");
			HttpWriter.addEntry(entity, "updated", "1");
			break;
		case UPDATED_DEFER:
			HttpWriter.addEntry(entity, "estimate", "0");
			HttpWriter.addEntry(entity, "deferred", "1");
			HttpWriter.addEntry(entity, "updated", "1");
			break;
		default:
			Logger.getInstance().addEntry("debug", "programmer missed case");
			break;
		}

		// The common fields and the serialized assembly follow the three flags; all of them go
		// into the same multipart body.
		addCommonStuffToEntity(assembly, partIDs, entity, fileName, designCheckInfo);
		addEntry(entity, "pda", AssemblyWriter.writeAssembly(assembly));
		// Unlike the other senders, this one takes its timeout from Config rather than the fixed
		// 5000 ms.
		String ret = HttpWriter.writeMultipart(entity, serverAddress, Config.Instance().getQuoteTimeout());
		// An empty reply is logged as a failed post, but the empty string is still returned to the
		// caller.
		if (ret.isEmpty()) {
			Logger.getInstance().addEntry("debug", "==== failed to post enclosure " + fileName + " to server as "
					+ inquiryType.toString() + " ====");

		} else {
			Logger.getInstance().addEntry("silly", "==== posted enclosure " + fileName + " as " + inquiryType.toString() + "====");
			Logger.getInstance().addEntry("silly","response: " + ret.toString());
		}
		return ret;

	}

	/**
	 * Overload that marks every non-hardware part of the assembly for quoting by passing all of
	 * their IDs on.
	 */
	private static void addCommonStuffToEntity(Assembly assembly, MultipartEntityBuilder entity, String fileName, DesignCheckResults designCheckInfo) {
		List<String> partIDs = new ArrayList<>();
		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
		for (Part part : parts) {
			partIDs.add(part.getID());
		}
		addCommonStuffToEntity(assembly, partIDs, entity, fileName, designCheckInfo);
	}

	/**
	 * Flattens the assembly into form fields: top-level totals and per-item maps first, then one
	 * block of pieceParts[partID][...] keys per non-hardware part, then the assembly notes.
	 * Bracketed names such as screwList[partNumber] encode nested maps in flat form keys, so each
	 * key pattern is part of what the server reads.
	 */
	private static void addCommonStuffToEntity(Assembly assembly, List<String> partIDs,
			MultipartEntityBuilder entity, String fileName, DesignCheckResults designCheckInfo) {

		Config conf = Config.Instance();
		final Registration reg = conf.getRegistration();

		addEntry(entity, "templateID", ThingInterrogator.getDesignID(assembly));
		addEntry(entity, "projectID", ThingInterrogator.getProjectID(assembly));
		addEntry(entity, "fileName", fileName);
		addEntry(entity, "displayName", ThingInterrogator.getDisplayName(assembly));
		addEntry(entity, "designer_version", "4.8.11");
		addEntry(entity, "commit_hash", "4adbd32dbd82b3488a8427b329c7f797c2bc9412");
		addEntry(entity, "version", "1007");
		addEntry(entity, "InParentID", assembly.getInParentID());
		addEntry(entity, "os", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"),
				System.getProperty("os.arch"), System.getProperty("os.version")));

		addEntry(entity, "quoteType", Constants.quoteType);

		// run check with only severe error tests
		ResultHandlerManager severeErrorManager = ResultHandlerManagerFactory
				.createOrderErrorNonInteractiveManager();
		DesignCheckResults severeErrorResult = severeErrorManager.collectHandlerResults(designCheckInfo);
		// "true" means the filtered check found nothing, that is, no severe errors remain in the
		// given results.
		addEntry(entity, "DesignCheck", Boolean.toString(severeErrorResult.isEmpty()));

		addEntry(entity, "ScreenResolutionNotTrusted", Boolean.toString(Constants.ScreenResolutionNotTrusted));

		addEntry(entity, "customerUnits", ThingInterrogator.getPDUnits(assembly));
		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
		addEntry(entity, "customerCountry", reg.getCountry());

		Bounds3D bounds = ThingInterrogator.get3DBounds(assembly);
		// The bounds' X, Y and Z extents are sent as width, depth and height in that order.
		addEntry(entity, "assemblyWidth", Double.toString(bounds.getXWidth()));
		addEntry(entity, "assemblyDepth", Double.toString(bounds.getYWidth()));
		addEntry(entity, "assemblyHeight", Double.toString(bounds.getZWidth()));

		int num = ThingInterrogator.getNumberCutouts(assembly);
		addEntry(entity, "numberOfHoles", Integer.toString(num));
		num = ThingInterrogator.getNumberCountersinks(assembly);
		addEntry(entity, "numberOfCountersinks", Integer.toString(num));
		// Countersunk circles are walked twice, once for the countersink value and once for the
		// InParentID. Both key families use the same circle IDs, so the server can join them.
		// Tapped holes, PEMs and screws below follow the same two-pass pattern.
		ThingExplorer.getCirclesWithCountersinks(assembly)
			.stream()
			.forEach(circle -> {
				addEntry(entity, String.format("cskById[%s]", circle.getID()), circle.getCountersink().toString());
		});
		ThingExplorer.getCirclesWithCountersinks(assembly)
		.stream()
		.forEach(circle -> {
			addEntry(entity, String.format("cskIdToInParentID[%s]", circle.getID()), circle.getInParentID());
		});

		num = ThingInterrogator.getNumberTappedHoles(assembly);
		addEntry(entity, "numberOfTappedHoles", Integer.toString(num));
		ThingInterrogator.getCirclesWithTappedHoles(assembly)
			.stream()
			.forEach(circle -> {
				addEntry(entity, String.format("tappedHoleById[%s]", circle.getID()), circle.getTappedHole().toString());
		});
		ThingInterrogator.getCirclesWithTappedHoles(assembly)
		.stream()
		.forEach(circle -> {
			addEntry(entity, String.format("tappedHoleIDToInParentId[%s]", circle.getID()), circle.getInParentID());
		});

		// Quantity per PEM key at assembly level; this variable is reused later for each part's
		// own PEM counts.
		Map<String, Integer> pemList = ThingExplorer.getPEMList(assembly);
		for (Map.Entry<String, Integer> entry : pemList.entrySet()) {
			addEntry(entity, String.format("pemList[%s]", entry.getKey()), entry.getValue().toString());
		}
		ThingExplorer.getPEMs(assembly)
			.stream()
			.forEach(pem -> {
				addEntry(entity,String.format("pemById[%s]", pem.getID()), pem.getPartnumber());
		});
		ThingExplorer.getPEMs(assembly)
			.stream()
			.forEach(pem -> {
				addEntry(entity, String.format("pemIdToInParentId[%s]", pem.getID()), pem.getInParentID());
		});

		Map<String, Integer> screwList = ThingInterrogator.getScrewList(assembly);
		for (Map.Entry<String, Integer> entry : screwList.entrySet()) {
			addEntry(entity, String.format("screwList[%s]", entry.getKey()), entry.getValue().toString());
		}
		ThingInterrogator.getScrews(assembly)
			.stream()
			.forEach(screw -> {		
				addEntry(entity, String.format("screwById[%s]", screw.getID()), screw.getPartnumber());
		});
		ThingInterrogator.getScrews(assembly)
			.stream()
			.forEach(screw -> {		
				addEntry(entity, String.format("screwIDToInParentId[%s]", screw.getID()), screw.getInParentID());
		});

		Map<String, Integer> looseNutList = ThingInterrogator.getLooseNutList(assembly);
		for (Map.Entry<String, Integer> entry : looseNutList.entrySet()) {
			addEntry(entity, String.format("nutList[%s]", entry.getKey()), entry.getValue().toString());
		}
		// Maps each loose nut's ID to a value from getLooseNutsByID; the same keys drive the
		// InParentID map below.
		Map<String, String> looseNutsByID = ThingInterrogator.getLooseNutsByID(assembly);
		looseNutsByID
			.entrySet()
			.stream()
			.forEach(entry -> {
				addEntry(entity, String.format("nutsByID[%s]",entry.getKey()),entry.getValue());
		});
		Map<String, String> looseNutsToInParentID = new HashMap<>();
		// Unlike the other item families, the loose nuts get a fresh random UUID as InParentID on
		// every call, so these values differ from one post to the next.
		looseNutsByID.keySet().stream().forEach(k->looseNutsToInParentID.put(k, UUID.randomUUID().toString()));
		looseNutsToInParentID
		.entrySet()
			.stream()
			.forEach(entry -> {
				addEntry(entity, String.format("nutsToInParentID[%s]",entry.getKey()),entry.getValue());
		});

		Map<String, Integer> hardwareList = ThingInterrogator.getHardwareQuantityMap(assembly);
		for (Map.Entry<String, Integer> entry : hardwareList.entrySet()) {
			addEntry(entity, String.format("hardwareList[%s]", entry.getKey()), entry.getValue().toString());
		}

		num = ThingInterrogator.getNumberSilkscreenSetups(assembly);
		addEntry(entity, "numberOfSilkscreenSides", Integer.toString(num));

		num = ThingInterrogator.getNumberDotPeening(assembly);
		addEntry(entity, "numberOfDotPeening", Integer.toString(num));

		num = ThingInterrogator.getNumberRubberStamping(assembly);
		addEntry(entity, "numberOfRubberStamping", Integer.toString(num));

		num = ThingInterrogator.getNumberTackWelds(assembly);
		addEntry(entity, "numberOfTackWelds", Integer.toString(num));

		num = ThingInterrogator.getNumberSpotWelds(assembly);
		addEntry(entity, "numberOfSpotWelds", Integer.toString(num));

		addEntry(entity, "lengthOfSeamWelds", Double.toString(ThingInterrogator.getLengthOfSeamWelds(assembly)));

		addMetalTreatmentInfo(entity, assembly);

		addEntry(entity, "numOfUserBrackets", Integer.toString(ThingInterrogator.getUserAddedBrackets(assembly).size()));

		// Fetched again here rather than reusing partIDs, so parts missing from partIDs are still
		// sent.
		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
		for (Part part : parts) {
			// A linear search through partIDs; a part in it is sent with quantity 1, and any other
			// part with 0.
			boolean quoteThis = partIDs.contains(part.getID());
			addEntry(entity, String.format("pieceParts[%s][quoteThis]", part.getID()), (quoteThis) ? "true" : "false");
			addEntry(entity, String.format("pieceParts[%s][quantity]", part.getID()), (quoteThis) ? "1" : "0");
			addEntry(entity, String.format("pieceParts[%s][name]", part.getID()), part.getDisplayName());
			addEntry(entity, String.format("pieceParts[%s][designerName]", part.getID()), part.getName());
			addEntry(entity, String.format("pieceParts[%s][displayName]", part.getID()), part.getDisplayName());
			addEntry(entity, String.format("pieceParts[%s][VersionID]", part.getID()), part.getVersionID());
			addEntry(entity, String.format("pieceParts[%s][InParentID]", part.getID()), part.getInParentID());
			final boolean notShipped = part.isNotShippedToCustomer();
			addEntry(entity, String.format("pieceParts[%s][NotShippedToCustomer]", part.getID()), (notShipped) ? "true": "false");

			// The flat bounds of the part replace the assembly bounds held in this variable.
			bounds = ThingInterrogator.getFlatBounds(part);
			// Sheet parts send their flat width, height, thickness and gauge; any other part is
			// sent with isSheetMetal false and only a length.
			if (ThingInterrogator.isSheetPart(part)) {
				addEntry(entity, String.format("pieceParts[%s][width]", part.getID()), Double.toString(bounds.getXWidth()));
				addEntry(entity, String.format("pieceParts[%s][height]", part.getID()), Double.toString(bounds.getYWidth()));
				addEntry(entity, String.format("pieceParts[%s][isSheetMetal]", part.getID()), "true");
				addEntry(entity, String.format("pieceParts[%s][thickness]", part.getID()), ThingInterrogator.getThicknessOfSheetPart(part));
				addEntry(entity, String.format("pieceParts[%s][gauge]", part.getID()), ThingInterrogator.getGaugeOfSheetPart(part));
			} else {
				addEntry(entity, String.format("pieceParts[%s][isSheetMetal]", part.getID()), "false");
				addEntry(entity, String.format("pieceParts[%s][length]", part.getID()),
						Double.toString(ThingInterrogator.getLengthOfExtrudedPart(part)));
			}

			String colorStr = ThingInterrogator.getColorOfPart(part);
			addEntry(entity, String.format("pieceParts[%s][color]", part.getID()), colorStr);
			addEntry(entity, String.format("pieceParts[%s][material]", part.getID()), ThingInterrogator.getMaterialName(part));
			// Per-part treatment flags; jig parts always report false, see
			// addMetalTreatmentInfoForPart.
			addMetalTreatmentInfoForPart(entity, part);

			addEntry(entity, String.format("pieceParts[%s][numberOfBends]", part.getID()), Integer.toString(ThingInterrogator.getNumberOfBends(part, true))); 	
			ThingExplorer.getBends(part)
				.stream()
				.forEach(bend -> {		
					addEntry(entity,String.format("pieceParts[%s][bendsById][%s]", part.getID(), bend.getID()), bend.getDisplayName());
			});
			ThingExplorer.getBends(part)
				.stream()
				.forEach(bend -> {		
					addEntry(entity,String.format("pieceParts[%s][bendsToInParentId][%s]", part.getID(), bend.getID()), bend.getInParentID());
			});
			
			// Pockets and bend-group memberships are emitted as nested keys under this part.
			exportAllPocketInfo(part, entity);
			final BendGroups bendGroups = part.getBendGroups();
			bendGroups.getBendGroups().forEach(bendGroup->bendGroupToBendsEntity(entity, part, bendGroup));

			num = ThingInterrogator.getNumberCutouts(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfHoles]", part.getID()), Integer.toString(num));

			num = ThingInterrogator.getNumberPEMs(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfPEMs]", part.getID()), Integer.toString(num));

			// masking 
			Map<Thing2D, String> maskingSet = ThingInterrogator.getMasking(part);
			// Masking entries are numbered from 0 in the map's iteration order, so that order
			// fixes which index each entry gets.
			int idx = 0;
			for (Map.Entry<Thing2D, String> maskEntry: maskingSet.entrySet()) {
				Thing2D thing2D = maskEntry.getKey();
				Rectangle2D r = thing2D.getRectBounds();
				// The entry type is the Java simple class name of the masked 2D item, and the size
				// comes from its bounding rectangle.
				addEntry(entity, String.format("pieceParts[%s][masking][%d][type]", part.getID(), idx), maskEntry.getKey().getClass().getSimpleName());
				addEntry(entity, String.format("pieceParts[%s][masking][%d][width]", part.getID(), idx), Double.toString(r.getWidth()));
				addEntry(entity, String.format("pieceParts[%s][masking][%d][height]", part.getID(), idx), Double.toString(r.getHeight()));
				++idx;
			}

			// screw info
			Map<String, Integer> partScrewQuantities = ThingInterrogator.getScrewList(part);
			for (Map.Entry<String, Integer> screwEntry : partScrewQuantities.entrySet()) {
				addEntry(entity, String.format("pieceParts[%s][screwList][%s]", part.getID(), screwEntry.getKey()),
						screwEntry.getValue().toString());
			}
			ThingInterrogator.getScrewsInPartOnly(part)
				.stream()
				.forEach(screw -> {		
				addEntry(entity, String.format("pieceParts[%s][screwById][%s]", part.getID(), screw.getID()), screw.getPartnumber());
				});
			ThingInterrogator.getScrewsInPartOnly(part)
				.stream()
				.forEach(screw -> {		
					addEntry(entity, String.format("pieceParts[%s][screwToInParentId][%s]", part.getID(), screw.getID()), screw.getInParentID());
				});

			Map<String, Integer> partNutList = ThingInterrogator.getLooseNutList(part);
			for (Map.Entry<String, Integer> nutEntry : partNutList.entrySet()) {
				addEntry(entity, String.format("pieceParts[%s][nutList][%s]", part.getID(), nutEntry.getKey()),
						nutEntry.getValue().toString());
			}
			Map<String, String> partLooseNutList = ThingInterrogator.getLooseNutsByID(part);
			partLooseNutList.entrySet().stream().forEach(entry -> {
				addEntry(entity, String.format("pieceParts[%s][nutsByID][%s]", part.getID(), entry.getKey()), entry.getValue());
			});

			// As at the assembly level, each loose nut in the part gets a freshly generated random
			// UUID as its InParentID.
			Map<String, String> partLooseNutsIDToInParentID = new HashMap<>();
			partLooseNutList.keySet().stream().forEach(k->partLooseNutsIDToInParentID.put(k, UUID.randomUUID().toString()));
			partLooseNutsIDToInParentID.entrySet().stream().forEach(entry->{
				addEntry(entity, String.format("pieceParts[%s][nutsToInParentID][%s]", part.getID(),entry.getKey()), entry.getValue());
			});
			num = ThingInterrogator.getNumberScrews(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfScrews]", part.getID()), Integer.toString(num));

			// direct printing
			num = ThingInterrogator.getNumberSilkscreenSetups(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfSilkscreenSides]", part.getID()),
					Integer.toString(num));

			num = ThingInterrogator.getNumberDotPeening(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfDotPeening]", part.getID()), Integer.toString(num));

			num = ThingInterrogator.getNumberRubberStamping(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfRubberStamping]", part.getID()),
					Integer.toString(num));

			List<Point2D.Double> widthHeights = ThingInterrogator.getWidthHeightsForDirectPrinting(part);
			num = widthHeights.size();
			if (num > 0) {
				// Each direct-print face gets an index from 0 with its two extents, for example
				// DigitalPrintFace[0][width_x] and DigitalPrintFace[0][width_y].
				for (int index = 0; index < num; index++) {
					Point2D pt = widthHeights.get(index);
					addEntry(entity, String.format("pieceParts[%s][DigitalPrintFace][%d][width_x]", part.getID(), index),
							Double.toString(pt.getX()));
					addEntry(entity, String.format("pieceParts[%s][DigitalPrintFace][%d][width_y]", part.getID(), index),
							Double.toString(pt.getY()));
				}
			}

			addEntry(entity, String.format("pieceParts[%s][numberOfGraphicsToFix]", part.getID()),
					Integer.toString(ThingInterrogator.getNumberOfGraphicsThatNeedFixing(part)));

			// Spot and tack counts come back as doubles and are cast to int, which truncates (2.9
			// becomes 2). The seam weld length is kept as a double.
			addEntry(entity, String.format("pieceParts[%s][numberOfSpotWelds]", part.getID()),
					Integer.toString((int)WeldCollector_v1.getQuantityInThing3D(part, Weld_v1.WELD_TYPE.SPOT)));
			addEntry(entity, String.format("pieceParts[%s][numberOfTackWelds]", part.getID()),
					Integer.toString((int)WeldCollector_v1.getQuantityInThing3D(part, Weld_v1.WELD_TYPE.TACK)));
			addEntry(entity, String.format("pieceParts[%s][lengthOfSeamWelds]", part.getID()),
					Double.toString(WeldCollector_v1.getQuantityInThing3D(part, Weld_v1.WELD_TYPE.SEAM)));
			addEntry(entity, String.format("pieceParts[%s][numberOfSeamWelds]", part.getID()),
					Integer.toString(WeldCollector_v1.getNumberSeamWeldsInThing3D(part)));
			// Per-target weld maps are keyed by the other part's ID, with counts truncated to int.
			// They and the setup count are sent only when the part has welds.
			if (WeldCollector_v1.hasWelds(part)) {
				Map<Part, Double> targetSpotWelds = WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.SPOT);
				for (Map.Entry<Part, Double> weldEntry : targetSpotWelds.entrySet()) {
					addEntry(entity, String.format("pieceParts[%s][spotWelds][%s]", part.getID(), weldEntry.getKey().getID()),
							Integer.toString(weldEntry.getValue().intValue()));
				}
				Map<Part, Double> targetTackWelds = WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.TACK);
				for (Map.Entry<Part, Double> weldEntry : targetTackWelds.entrySet()) {
					addEntry(entity, String.format("pieceParts[%s][tackWelds][%s]", part.getID(), weldEntry.getKey().getID()),
							Integer.toString(weldEntry.getValue().intValue()));
				}
				Map<Part, Double> targetSeamWelds = WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.SEAM);
				for (Map.Entry<Part, Double> weldEntry : targetSeamWelds.entrySet()) {
					addEntry(entity, String.format("pieceParts[%s][seamWelds][%s]", part.getID(), weldEntry.getKey().getID()),
							Integer.toString(weldEntry.getValue().intValue()));
				}
				addEntry(entity, String.format("pieceParts[%s][numberWeldSetups]", part.getID()),
						Integer.toString(WeldSetupCalculator_v1.getSetups(part)));
			}

			addEntry(entity, String.format("pieceParts[%s][cuttingDistance]", part.getID()),
					Double.toString(ThingInterrogator.getCuttingDistance(part)));

			addEntry(entity, String.format("pieceParts[%s][numberOfCountersinks]", part.getID()),
					Integer.toString(ThingInterrogator.getNumberCountersinksInPartOnly(part)));
			ThingExplorer.getCirclesWithCountersinks(part)
				.stream()
				.forEach(circle -> {
					addEntry(entity, String.format("pieceParts[%s][cskById][%s]", part.getID(), circle.getID()), circle.getCountersink().toString());
			});
			ThingExplorer.getCirclesWithCountersinks(part)
				.stream()
				.forEach(circle -> {
					addEntry(entity, String.format("pieceParts[%s][cskIDToInParentId][%s]", part.getID(),circle.getID()), circle.getInParentID());
			});
			
			addEntry(entity, String.format("pieceParts[%s][numberOfTappedHoles]", part.getID()),
					Integer.toString(ThingInterrogator.getNumberTappedHolesPartOnly(part)));
			ThingInterrogator.getCirclesWithTappedHoles(part)
				.stream()
				.forEach(circle -> {
					addEntry(entity, String.format("pieceParts[%s][tappedHoleById][%s]", part.getID(), circle.getID()), circle.getTappedHole().toString());
			});
			ThingInterrogator.getCirclesWithTappedHoles(part)
				.stream()
				.forEach(circle -> {
					addEntry(entity, String.format("pieceParts[%s][tappedHoleIDToInParentId][%s]", part.getID(), circle.getID()), circle.getInParentID());
			});

			// Replaces the assembly-level map with this part's own PEM counts, grouped by part
			// number.
			pemList = Class2DCollector.getPemsByPartnumber(part, PEM.class);
			for (String pn : pemList.keySet()) {
				addEntry(entity, String.format("pieceParts[%s][pemList][%s]", part.getID(), pn),
						pemList.get(pn).toString());
			}
			ThingExplorer.getPEMs(part)
				.stream()
				.forEach(pem -> {
					addEntry(entity,String.format("pieceParts[%s][pemById][%s]", part.getID(), pem.getID()), pem.getPartnumber());
			});
			ThingExplorer.getPEMs(part)
				.stream()
				.forEach(pem -> {
					addEntry(entity, String.format("pieceParts[%s][pemIDToInParentId][%s]", part.getID(), pem.getID()), pem.getInParentID());
			});

			hardwareList = ThingInterrogator.getHardwareQuantityMap(part);
			for (Map.Entry<String, Integer> hardEntry : hardwareList.entrySet()) {
				addEntry(entity, String.format("pieceParts[%s][hardwareList][%s]", part.getID(), hardEntry.getKey()),
						hardEntry.getValue().toString());
			}
			List<Note> notes = ThingInterrogator.getNotes(part);
			// Part notes and face notes share one numbered list: with 2 part notes at indices 0
			// and 1, the face notes continue from 2.
			int index = 0;
			if (!notes.isEmpty()) {
				for (Note n : notes) {
					addEntry(entity, String.format("pieceParts[%s][partNotes][%d]", part.getID(), index++),
							n.getNote());
				}
			}
			int startIndex = index;
			addFaceNotes(part, entity, startIndex);
		
			// The silkscreen colour list restarts its own numbering at 0.
			index = 0;
			Set<String> colorList = ThingInterrogator.getSilkscreenColorList(part);
			for (String color: colorList) {
				addEntry(entity, String.format("pieceParts[%s][silkscreenColorList][%d]", part.getID(), index++), color);
			}

			addEntry(entity, String.format("pieceParts[%s][numOfUserBrackets]", part.getID()),
					Integer.toString(ThingInterrogator.getUserAddedBrackets(part).size()));
			addEntry(entity, String.format("pieceParts[%s][maxQuantity]", part.getID()), part.getMaxQuantity().toString());
		}
		// Assembly notes are sent once, after all parts, with their own index starting at 0.
		if (assembly.getNotes() != null && !assembly.getNotes().isEmpty()) {
			int index =0;
			for (Note n : assembly.getNotes()) {
				addEntry(entity, String.format("assemblyNotes[%d]", index++), n.getNote());
			}
		}
	}

	/**
	 * Sends four fields for each pocket found in the part, keyed by part ID and pocket ID.
	 */
	private static void exportAllPocketInfo(Part part, MultipartEntityBuilder entity) {
		ThingExplorer.streamPockets(part).forEach(pocket -> addPocketInfo(pocket, part, entity));
	}

	private static void addPocketInfo(Thing2D pocket, Part part, MultipartEntityBuilder entity) {
		// Numbers are turned into text by string concatenation, so their format follows Java's
		// default conversion of whatever type the getters return.
		addEntry(entity,
				String.format("pieceParts[%s][pocketsById][%s][width]", part.getID(), pocket.getID()),
				ThingInterrogator.getWidth(pocket) + "");
		addEntry(entity,
				String.format("pieceParts[%s][pocketsById][%s][height]", part.getID(), pocket.getID()),
				ThingInterrogator.getHeight(pocket) + "");
		addEntry(entity,
				String.format("pieceParts[%s][pocketsById][%s][depth]", part.getID(), pocket.getID()),
				ThingInterrogator.getDepth(pocket) + "");
		addEntry(entity,
				String.format("pieceParts[%s][pocketsById][%s][inParentId]", part.getID(), pocket.getID()),
				pocket.getInParentID());
	}

	/**
	 * Emits one key per bend in each group, linking the group ID and bend ID to the bend's
	 * InParentID.
	 */
	private static void bendGroupToBendsEntity(MultipartEntityBuilder entity, Part part, BendGroup bendGroup) { 
		bendGroup.getBends().stream().forEach(bend->addBendGroupToBendEntity(entity, part, bendGroup, bend));
	}
	private static void addBendGroupToBendEntity(MultipartEntityBuilder entity, Part part, BendGroup bendGroup, PathBend bend) {
		addEntry(entity, String.format("pieceParts[%s][bendGroupsToBends][%s][bendsToInParentId][%s]", part.getID(), bendGroup.getID(), bend.getID()), bend.getInParentID());
	}
	/**
	 * Assembly-level treatment flags, sent as top-level keys holding "true" or "false".
	 */
	private static void addMetalTreatmentInfo(MultipartEntityBuilder entity, Thing3D thing3D) {
		addEntry(entity, "chemFilm", Boolean.toString(ThingInterrogator.isChemFilm(thing3D)));
		addEntry(entity, "tinPlating", Boolean.toString(ThingInterrogator.isTinPlated(thing3D)));
		addEntry(entity, "passivation", Boolean.toString(ThingInterrogator.isPassivation(thing3D)));
		addEntry(entity, "tumblerFinish", Boolean.toString(ThingInterrogator.hasTumblerFinish(thing3D)));
	}

	/**
	 * Jig parts always report "false" for all four treatments, whatever the part's own settings
	 * are.
	 */
	private static void addMetalTreatmentInfoForPart(MultipartEntityBuilder entity, Part part) {
		addEntry(entity, String.format("pieceParts[%s][chemFilm]", part.getID()),
				(ThingInterrogator.isJigPart(part)) ? "false"
						: Boolean.toString(ThingInterrogator.isChemFilm(part)));
		addEntry(entity, String.format("pieceParts[%s][tinPlating]", part.getID()),
				(ThingInterrogator.isJigPart(part)) ? "false"
						: Boolean.toString(ThingInterrogator.isTinPlated(part)));
		addEntry(entity, String.format("pieceParts[%s][passivation]", part.getID()), (ThingInterrogator.isJigPart(part)) ? "false"
				: Boolean.toString(ThingInterrogator.isPassivation(part)));
		addEntry(entity, String.format("pieceParts[%s][tumblerFinish]", part.getID()),
				(ThingInterrogator.isJigPart(part)) ? "false"
						: Boolean.toString(ThingInterrogator.hasTumblerFinish(part)));
	}

	/**
	 * Appends face notes to the part's partNotes list, continuing from startIndex. A face's own
	 * notes are sent as "face: note". Notes on 2D items carry the item's type and its local origin
	 * mapped to root 2D coordinates, for example "T(12.500000,3.000000) on F :note".
	 */
	private static void addFaceNotes(Part part, MultipartEntityBuilder entity, int startIndex) {
		Set<ThickFace> facesWithNotes = ThingExplorer.getFacesWithNotesIn(part);
		if (!facesWithNotes.isEmpty()) {
			int index = startIndex;
			String str;
			for (ThickFace f : facesWithNotes) {
				if (null != f.getNotes() && !f.getNotes().isEmpty() && null != part) {
					for (Note n : f.getNotes()) {
						str = String.format("%s: %s", f.getName(), n.getNote());
						addEntry(entity, String.format("pieceParts[%s][partNotes][%d]", part.getID(), index++), str);
					}
				}
				if (null != f.getFlats() && null != part) {
					Map<Thing2D, List<Note>> thing2DsWithNotes = ThingInterrogator.getThing2DsWithNotes(f);
					for (Map.Entry<Thing2D, List<Note>> noteEntry : thing2DsWithNotes.entrySet()) {
						String simpleName = noteEntry.getKey().getClass().getSimpleName();
						// Transforms the point (0, 0) of the item into root 2D coordinates to give
						// its position on the flat.
						double[] v = noteEntry.getKey().toRoot2DCoords(new double[] { 0, 0 });
						for (Note n : noteEntry.getValue()) {
							// %f prints six decimals in the default locale, so the decimal
							// separator follows that locale.
							str = String.format("%s(%f,%f) on %s :%s", simpleName, new Double(v[0]), new Double(v[1]),
									f.getName(), n.getNote());
							addEntry(entity, String.format("pieceParts[%s][partNotes][%d]", part.getID(), index++), str);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the check with the version string built into this class.
	 */
	public static boolean versionCheck() {
		return versionCheck("4.8.11");
	}

	/**
	 * Any non-empty reply counts as success; the reply's content is not inspected.
	 */
	public static boolean versionCheck(String version) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		addEntry(entity, "version", version);
		return (writeMultipart(entity, "/jdesigner/versioncheck.php", 5000).length() > 0);
	}

	/**
	 * Asks the library server which files changed after the last recorded update. Config's stored
	 * time is sent as Timestamp text, such as "2000-01-02 03:04:05.0" in form.
	 */
	public static List<String> getFileNamesSinceLastUpdate() {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		addEntry(entity, "action", "get_files_after");
		addEntry(entity, "target", new Timestamp(Config.Instance().getLastUpdate()).toString());
		String response = writeMultipart(entity,
				Config.Instance().getLibraryServerAddress(), 5000);
		List<String> files = new ArrayList<>();
		// On success, the reply is split on Constants.eol and the first line, the SUCCESS header,
		// is dropped, leaving one file name per line. Any other reply is logged and an empty list
		// is returned.
		if (response.startsWith("SUCCESS")) {
			files.addAll(Arrays.asList(response.split(Constants.eol)));
			files.remove(0);
		} else {
			Logger.getInstance().addEntry("minor", response);
		}
		return files;
	}

	/**
	 * Fetches one library file by name and parses it. If the reply holds an XML declaration,
	 * everything from its first occurrence is parsed; otherwise the first "SUCCESS<br>" is removed
	 * and the rest is parsed.
	 */
	public static IsExportable getPDCFileByName(String filename) throws IOException {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		addEntry(entity, "action", "get_file_pdc");
		addEntry(entity, "target", filename);
		String response = writeMultipart(entity,
				Config.Instance().getLibraryServerAddress(), 5000);
		if (response.startsWith("SUCCESS")) {
			Logger.getInstance().addEntry("silly", response);
			IsExportable thingImport;
			if (response.contains("<?xml")) {
				thingImport = PDReader.parsePDString(response.substring(response.indexOf("<?xml")), null);
			} else {
				String dataStr = response.replaceFirst("SUCCESS<br>", "");
				thingImport = PDReader.parsePDString(dataStr, null);
			}
			return thingImport;
		} else {
			Logger.getInstance().addEntry("minor", "failed to get file :" + filename);
			Logger.getInstance().addEntry("minor", response);
			// Only a reply starting with this failure text raises IOException; any other failure
			// is logged and null is returned.
			if (response.startsWith("Failure - incorrect file type")) {
				throw new IOException("Server cannot find file " + filename);
			}
		}
		return null;
	}

	/**
	 * Returns the library categories for a file name, one per reply line after the SUCCESS header.
	 */
	public static List<String> getFileDirectoryByFileName(String filename) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		addEntry(entity, "action", "get_file_categories");
		addEntry(entity, "target", filename);

		List<String> directoryList = new ArrayList<>();

		String response = writeMultipart(entity,
				Config.Instance().getLibraryServerAddress(), 5000);

		Logger.getInstance().addEntry("silly", response);
		if (response.startsWith("SUCCESS")) {
			String[] directories = response.split(Constants.eol);
			for (int index = 1; index < directories.length; ++index) {
				String tmp = directories[index];
				// Lines starting with "." are skipped, and anything from the first "<br>" on is
				// cut off, so "parts<br>" becomes "parts".
				if (!tmp.startsWith(".")) {
					if (tmp.contains("<br>")) {
						tmp = tmp.substring(0, tmp.indexOf("<br>"));
					}
					directoryList.add(tmp);
				}
			}
		} else {
			Logger.getInstance().addEntry("minor", response);
		}
		return directoryList;
	}

	/**
	 * Every value is sent as a UTF-8 text/plain part, and a null value is sent as the literal text
	 * "NULL". Adding the same key twice adds two separate parts. The method always returns true.
	 */
	public static boolean addEntry(MultipartEntityBuilder entity, String key, String val) {
		if (val == null) {
			val = "NULL";
		}
		entity.addPart(key, new StringBody(val, ContentType.create("text/plain", Charset.forName("UTF-8"))));
		return true;
	}

	/**
	 * add a readable file to the http request entity
	 * 
	 * @param entity
	 *            - request entity
	 * @param key
	 *            - form field name for the file
	 * @param file
	 *            - the file
	 * @return true if the file was added
	 */

	public static boolean addFileEntry(MultipartEntityBuilder entity, String key, File file) {
		// A null file counts as unreadable and is not added.
		if (file != null ? file.isFile() && file.exists() && file.canRead() : false) {

			// The file's bytes are sent with the content type "unknown/unknown".
			ContentBody cbFile = new FileBody(file, ContentType.create("unknown/unknown"));
			entity.addPart(key, cbFile);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Registers using the Registration held in Config. The privacy flag comes from the privacy
	 * policy's isNewAccepted, and passHash is sent exactly as given.
	 */
	public static String sendRegistrationEntity(String passHash) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		Config conf = Config.Instance();
		final Registration reg = conf.getRegistration();
		final IPrivacyPolicy privacyPolicy = conf.getPrivacyPolicy();
	
		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
		addEntry(entity, "customerCountry", reg.getCountry());
		addEntry(entity, "customerProvince", reg.getProvince());
		addEntry(entity, "acceptedPrivacyPolicy", Boolean.toString(privacyPolicy.isNewAccepted()));
		addEntry(entity, "version", "1007");
		addEntry(entity, "designer_version", "4.8.11");
		addEntry(entity, "passHash", passHash);

		return writeMultipart(entity, "/jdesigner/register.php", 5000);
	}

	/**
	 * Registers the given Registration instead of the configured one. The privacy flag here comes
	 * from Config.isAcceptedPrivacyPolicy rather than from the policy object.
	 */
	public static String sendRegistrationEntity(String passHash, Registration reg) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
		addEntry(entity, "customerCountry", reg.getCountry());
		addEntry(entity, "customerProvince", reg.getProvince());
		addEntry(entity, "acceptedPrivacyPolicy", Boolean.toString(Config.Instance().isAcceptedPrivacyPolicy()));
		addEntry(entity, "version", "1007");
		addEntry(entity, "designer_version", "4.8.11");
		addEntry(entity, "passHash", passHash);

		return writeMultipart(entity, "/jdesigner/register.php", 5000);
	}

	/**
	 * Entries with null values are skipped. A key containing "Button" becomes
	 * Feature[name][Button] with every "Button" removed, so "saveButton" becomes
	 * Feature[save][Button]. Any other key becomes Feature[name][Time] with every "Time" removed,
	 * so "exportTime" becomes Feature[export][Time] and "zoom" becomes Feature[zoom][Time].
	 */
	public static String sendUserUsageEntity(UUID uuid, String username, Map<String, Object> userUsageMap) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		addEntry(entity, "userName", username);
		addEntry(entity, "sessionId", uuid.toString());
		for (Map.Entry<String, Object> entry : userUsageMap.entrySet()) {
			if (null != entry.getValue()) {
				if (entry.getKey().contains("Button")) {
					addEntry(entity, String.format("Feature[%s][Button]", entry.getKey().replace("Button", "")),
							entry.getValue().toString());
				} else {
					addEntry(entity, String.format("Feature[%s][Time]", entry.getKey().replace("Time", "")),
							entry.getValue().toString());
				}
			}
		}
		// The address is a full URL, so write uses it as given instead of resolving it against the
		// base address.
		return writeMultipart(entity, "https://www.library.example/user_statistics.php", 5000);
	}

	/**
	 * Each non-null entry is sent under the key name[sessionId]. urlString is used as given when
	 * it contains "http", otherwise it is resolved against the base address.
	 */
	public static String sendUserUsageEntity(UUID uuid, Map<String, Object> userUsageMap, String urlString) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (Map.Entry<String, Object> entry : userUsageMap.entrySet()) {
			if (null != entry.getValue()) {
				addEntry(entity, String.format("%s[%s]", entry.getKey(), uuid.toString()), entry.getValue().toString());
			}
		}
		return writeMultipart(entity, urlString, 5000);
	}

}
