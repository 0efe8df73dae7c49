/*
 * Voting with a title, answer options, a cap on answers and three timestamps. The fields are
 * protected, so subclasses reach them directly.
 */
package biz.cyridor.catalog.persistance.voting;

import java.util.ArrayList;
import java.util.List;

public class Voting {

	protected Long id;
	
	protected String title;
	
	protected List<AnswerOption> answerOptions;
	
    protected Long maxAnswers;
	
    protected Long startingTime;
	
    protected Long finishigTime;
	
    protected Long closingTime;
	
	public Voting() {
	}
	
	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Long getMaxAnswers() {
		return maxAnswers;
	}

	public Long getStartingTime() {
		return startingTime;
	}

	public Long getFinishigTime() {
		return finishigTime;
	}

	public Long getClosingTime() {
		return closingTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMaxAnswers(Long maxAnswers) {
		this.maxAnswers = maxAnswers;
	}

	public void setStartingTime(Long startingTime) {
		this.startingTime = startingTime;
	}

	public void setFinishigTime(Long finishigTime) {
		this.finishigTime = finishigTime;
	}

	public void setClosingTime(Long closingTime) {
		this.closingTime = closingTime;
	}
	
	/**
	 * Lazily creates an empty list on the first call, so callers never get null and can add
	 * options to the returned list. After setAnswerOptions(null), the next call starts a fresh
	 * list.
	 */
	public List<AnswerOption> getAnswerOptions() {
		if (answerOptions == null) {
			answerOptions = new ArrayList<AnswerOption>();
		}
		
		return answerOptions;
	}

	public void setAnswerOptions(List<AnswerOption> answerOptions) {
		this.answerOptions = answerOptions;
	}
	
	/**
	 * The index is zero-based into getAnswerOptions. An out-of-range index, including any index on
	 * an empty list, throws IndexOutOfBoundsException from List.get.
	 */
	public  AnswerOption getAnswerOptionByIndex (int index){
		return getAnswerOptions().get(index);
	}

}
