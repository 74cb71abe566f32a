/*
 * Runs an input stream's lines through the added filters, in list order, and hands the result back
 * as a new input stream. The input is decoded as UTF-8 into a lazy line stream, each filter is
 * mapped over it in turn, and a background thread writes the surviving lines into a pipe whose
 * reading end is returned.
 */
package com.melrivel.io.yamlstreamfilters;

import com.melrivel.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.io.Charsets;

public class YAMLStreamFilterer {
	private final List<YAMLStreamFilter> filters;

	public YAMLStreamFilterer() {
		super();
		filters = new ArrayList<>();
	}
	
	public InputStream filter(InputStream inputStream) throws IOException {
		InputStreamReader isReader = new InputStreamReader(inputStream, Charsets.UTF_8);  // decode
        BufferedReader buffReader = new BufferedReader(isReader);
        PipedInputStream pis = new PipedInputStream();
        // The writer thread blocks whenever the pipe's buffer is full, so the caller must keep
        // reading the returned stream.
        PipedOutputStream pos = new PipedOutputStream(pis);
        
        new Thread(() -> {
			// Encodes as UTF-8, matching the charset the input is decoded with.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(pos, Charsets.UTF_8)); // encode
			Stream<String> lineStream = buffReader.lines();
			for (YAMLStreamFilter filter : filters) {
				// pad the stream so filters that lag behind the input still emit every real line
				for (int i = 0; i < filter.numberOfLinesLostOffEnd(); i++) {
					// For a filter reporting 1 that emits the previous line, the padding makes it
					// emit the real last line, while the padding itself stays held back.
					lineStream = Stream.concat(lineStream, Stream.of("extra-line"));
				}
				lineStream = filterOne(lineStream, filter);
			}
			// Nothing is read or filtered until this pulls lines, so all filters run on this
			// thread.
			lineStream.forEachOrdered(line -> {
					try {
						writer.append(line);
						writer.newLine();
					} catch (IOException ex) {
						Logger.getInstance().addEntry("FileHelpers", "readYAMLStream", "debug",
								"Could not read line " + line + " in yaml stream.");
						Logger.getInstance().addEntry("FileHelpers", "readYAMLStream", "debug", ex.getMessage());
						Logger.getInstance().addEntry("FileHelpers", "readYAMLStream", "debug", ex.getLocalizedMessage());
					}					
			});
			try {
				// Closing flushes the buffer and ends the pipe, so the reader sees end-of-stream.
				writer.close();
			} catch (IOException ex) {
				Logger.getInstance().addEntry("FileHelpers", "readYAMLStream", "debug", "could not close output writer");
			}
		}).start();
		return pis;
	}

	private Stream<String> filterOne(Stream<String> stream, YAMLStreamFilter filter) {
		// An empty Optional drops the line before the next filter sees it.
		return stream.map(filter).filter(optional -> optional.isPresent()).map(optional -> optional.get());
	}
	
	public YAMLStreamFilterer addFilter(YAMLStreamFilter filter) {
		filters.add(filter);
		// Returns this so calls can be chained.
		return this;
	}

	public void clearFilters() {
		filters.clear();
	}
	
	public void removeFilter(YAMLStreamFilter filter) {
		filters.remove(filter);
	}
}
