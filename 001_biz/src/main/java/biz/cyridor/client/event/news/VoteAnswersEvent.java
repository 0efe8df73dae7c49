/*
 * Event carrying a voting id and a list of chosen answers as Integers.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;

import java.util.List;

public class VoteAnswersEvent extends AppEvent {
    
    private List<Integer> chosenAnswers;
    private Long idVoting;
    
	public VoteAnswersEvent(Object source, Long idVoting, List<Integer> chosenAnswers) {
		super(source);
	    this.idVoting = idVoting;
	    // The list reference is stored directly, so later changes by the caller are visible to
	    // listeners.
	    this.chosenAnswers = chosenAnswers;
	}
	
	public Long getIdVoting() {
		return idVoting;
	}
	
	public List<Integer> getChosenAnswers() {
		return chosenAnswers;
	}
}
