/*
 * One stored vote: a single answer index given in a voting, tagged with the client id and the user
 * id.
 */
package biz.cyridor.catalog.persistance.voting;

public class Votes {
	
	private Long id;
	
	private Long clientId;
	
	private Long userId;
	
	private Long votingId;
	
	/**
	 * Holds a single index, unlike the list in DtoVotes, so each chosen answer takes its own
	 * instance.
	 */
	private Integer answerIndex;

	public Votes() {
	}
	
	public Long getId() {
		return id;
	}

	public Long getClientId() {
		return clientId;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getVotingId() {
		return votingId;
	}

	public Integer getAnswerIndex() {
		return answerIndex;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setVotingId(Long votingId) {
		this.votingId = votingId;
	}

	public void setAnswerIndex(Integer answerIndex) {
		this.answerIndex = answerIndex;
	}
	
}
