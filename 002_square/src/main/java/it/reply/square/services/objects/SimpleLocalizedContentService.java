/*
 * Fixed single-locale implementation. The current locale and the only supported locale are Italian
 * ("it"), getContent returns null for every object, and both transaction methods do nothing.
 */
package it.reply.square.services.objects;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimpleLocalizedContentService implements ILocalizedContentService {

	@Override
	public void endTrans(boolean commit) throws Exception {
	}

	@Override
	public ByteArrayInputStream getContent(String objectId, String language) throws Exception {
		// Callers get null for every object and language, so they must handle a missing stream.
		return null;
	}

	@Override
	public Locale getLocale() {
		// Builds a new Locale instance on every call.
		return new Locale("it");
	}

	@Override
	public List<Locale> getSupportedLocalesList() throws Exception {
		ArrayList<Locale> list = new ArrayList<Locale>();
		list.add(new Locale("it"));
		return list;
	}

	@Override
	public void startTrans() throws Exception {
	}

}
