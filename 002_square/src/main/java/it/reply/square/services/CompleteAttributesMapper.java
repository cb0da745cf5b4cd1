package it.reply.square.services;

import java.util.HashMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

/**
 * Maps an entry to a map of every attribute id to its first value, as getOuInfo expects.
 */
public class CompleteAttributesMapper implements AttributesMapper<HashMap<String, String>> {

	@Override
	public HashMap<String, String> mapFromAttributes(Attributes attrs) throws NamingException {
		HashMap<String, String> map = new HashMap<String, String>();
		NamingEnumeration<? extends Attribute> e = attrs.getAll();
		while (e.hasMore()) {
			Attribute attr = e.next();
			map.put(attr.getID(), (String) attr.get());
		}
		return map;
	}
}
