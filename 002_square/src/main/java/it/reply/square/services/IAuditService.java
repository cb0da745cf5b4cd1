package it.reply.square.services;

/**
 * IAuditService.
 * <p>Implementare questa interfaccia permette di gestire l'audit degli eventi.</p>
 */
public interface IAuditService
{
    /**
     * Aggiunge un evento al log di audit.
     * @param eventId codice evento.
     * @param description descrizione dell'evento.
     * @throws Exception
     */
    void addAudit( String eventId, String description ) throws Exception;

    /**
     * Aggiunge un evento al log di audit.
     * @param eventId codice evento.
     * @param description descrizione dell'evento.
     * @param details dettagli dell'evento.
     * @throws Exception
     */
    void addAudit( String eventId, String description, String details ) throws Exception;
}
