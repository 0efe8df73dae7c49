/*
 * Serializable view of one voting: its theme, answer options, a cap on answers, three timestamps
 * and the indexes already chosen.
 */
package biz.cyridor.catalog.persistance.voting;

import java.io.Serializable;
import java.util.List;

public class DtoVoting implements Serializable {
	
	private static final long serialVersionUID = 1319249629584659794L;
	
	private Long id;
	private String theme;
	/**
	 * Upper bound on how many answers may be chosen. Nothing in this class checks chosenAnswers
	 * against it.
	 */
	private Long maxAnswers;
	/**
	 * The three time fields are boxed, so each is null until set.
	 */
	private Long startingTime;
	private Long finishigTime;
	private Long closingTime;
	private List<DtoAnswer> answers;
	/**
	 * Indexes into answers, in the same form as the answer indexes in DtoVotes.
	 */
	private List<Integer> chosenAnswers;

	public DtoVoting() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public Long getMaxAnswers() {
		return maxAnswers;
	}

	public void setMaxAnswers(Long maxAnswers) {
		this.maxAnswers = maxAnswers;
	}

	public Long getStartingTime() {
		return startingTime;
	}

	public void setStartingTime(Long startingTime) {
		this.startingTime = startingTime;
	}

	public Long getFinishigTime() {
		return finishigTime;
	}

	public void setFinishigTime(Long finishigTime) {
		this.finishigTime = finishigTime;
	}

	public Long getClosingTime() {
		return closingTime;
	}

	public void setClosingTime(Long closingTime) {
		this.closingTime = closingTime;
	}

	public List<DtoAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<DtoAnswer> answers) {
		this.answers = answers;
	}

	public List<Integer> getChosenAnswers() {
		return chosenAnswers;
	}

	/**
	 * The argument is stored in chosenAnswers, not in answers.
	 */
	public void setChosenAnswers(List<Integer> answers) {
		this.chosenAnswers = answers;
	}
	
}
