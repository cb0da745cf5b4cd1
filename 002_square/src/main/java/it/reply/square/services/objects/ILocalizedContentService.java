/*
 * Declares reading localized object content as a byte stream, the current locale and the supported
 * locales, with startTrans and endTrans for transactional work.
 */
package it.reply.square.services.objects;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;

public interface ILocalizedContentService {

	public void endTrans(boolean commit) throws Exception;

	public ByteArrayInputStream getContent(String objectId, String locale) throws Exception;

	public Locale getLocale();

	public List<Locale> getSupportedLocalesList() throws Exception;

	public void startTrans() throws Exception;

}
