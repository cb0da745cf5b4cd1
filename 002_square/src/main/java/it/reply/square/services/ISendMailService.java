/*
 * Sends one mail with sender, recipients, subject and body, and a flag for HTML.
 */
package it.reply.square.services;

public interface ISendMailService 
{
	public void sendMail( String from, String to, String cc, String bcc, String subject, String body, boolean htmlMsg) 
		throws Exception;
}
