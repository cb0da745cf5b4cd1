/*
 * Holds four string-to-string maps, supplied either all together through the four-argument
 * constructor or one at a time through setters. The object stores each map it is given by
 * reference, without copying it, and performs no lookup or conversion itself.
 */
package it.reply.square.dctm.common.entities;

import java.util.Map;

public class ContentTypeMapping {

	/**
	 * Every map starts as null and stays so until a constructor or setter assigns it, so after the
	 * no-argument constructor all four getters return null.
	 */
	private Map<String, String> mimeTypesMap = null;
	private Map<String, String> dctmFormatsFileExtensionsMap = null;
	private Map<String, String> dctmFormatsMap = null;
	private Map<String, String> fileExtensionsMap = null;

	public ContentTypeMapping() {
	}

	public ContentTypeMapping(Map<String, String> mimeTypes,
			Map<String, String> dctmFormatsFile,
			Map<String, String> dctmFormats, Map<String, String> fileExtension) {
		this.mimeTypesMap = mimeTypes;
		this.dctmFormatsFileExtensionsMap = dctmFormatsFile;
		this.dctmFormatsMap = dctmFormats;
		this.fileExtensionsMap = fileExtension;
	}

	public Map<String, String> getMimeTypesMap() {
		return mimeTypesMap;
	}

	public Map<String, String> getDctmFormatsFileExtensionsMap() {
		return dctmFormatsFileExtensionsMap;
	}

	public Map<String, String> getDctmFormatsMap() {
		return dctmFormatsMap;
	}

	public Map<String, String> getFileExtensionsMap() {
		return fileExtensionsMap;
	}

	public void setMimeTypesMap(Map<String, String> mimeTypesMap) {
		this.mimeTypesMap = mimeTypesMap;
	}

	public void setDctmFormatsFileExtensionsMap(
			Map<String, String> dctmFormatsFileExtensionsMap) {
		this.dctmFormatsFileExtensionsMap = dctmFormatsFileExtensionsMap;
	}

	public void setDctmFormatsMap(Map<String, String> dctmFormatsMap) {
		this.dctmFormatsMap = dctmFormatsMap;
	}

	public void setFileExtensionsMap(Map<String, String> fileExtensionsMap) {
		this.fileExtensionsMap = fileExtensionsMap;
	}

}
