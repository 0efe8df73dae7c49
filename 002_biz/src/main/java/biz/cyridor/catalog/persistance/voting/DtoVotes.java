/*
 * Serializable ballot: one voting id plus the indexes of the answers chosen in it.
 */
package biz.cyridor.catalog.persistance.voting;

import java.io.Serializable;
import java.util.List;

public class DtoVotes implements Serializable{
	
	private static final long serialVersionUID = -9015474721621079993L;

	private Long votingId;

	/**
	 * Indexes into the voting's answer list. The setter stores the given list reference as is.
	 */
	private List<Integer> answerIndex;
	
	public DtoVotes() {
	}

	public Long getVotingId() {
		return votingId;
	}

	public List<Integer> getAnswerIndex() {
		return answerIndex;
	}

	public void setVotingId(Long votingId) {
		this.votingId = votingId;
	}

	public void setAnswerIndex(List<Integer> answerIndexes) {
		this.answerIndex = answerIndexes;
	}
	
	
}
