/*
 * Holds a repository name and a forceAdmin flag through plain getters and setters; the flag starts
 * false and the name starts null.
 */
package it.reply.square.filenet.bean;

public class RepositoryContext {
	   private String repositoryName;
	   private boolean forceAdmin = false;
	   

	public String getRepositoryName() {
		return repositoryName;
	}

	public boolean isForceAdmin() {
		return forceAdmin;
	}

	public void setForceAdmin(boolean forceAdmin) {
		this.forceAdmin = forceAdmin;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}
	
	   
}
