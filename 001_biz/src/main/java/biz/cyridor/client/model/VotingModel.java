/*
 * Voting that adds the user's own answers and a total vote count, built from an existing voting.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.persistance.voting.AnswerOption;
import biz.cyridor.catalog.persistance.voting.Voting;

import java.util.List;

public class VotingModel extends Voting {
  private List<Integer> ownAnswers;
  private Long amountVotes;

  /**
   * Leaves amountVotes and ownAnswers null.
   */
  public VotingModel() {

  }

  public VotingModel(Voting voting) {
    super();
    this.setId(voting.getId());
    this.setStartingTime(voting.getStartingTime());
    this.setFinishigTime(voting.getFinishigTime());
    this.setClosingTime(voting.getClosingTime());
    this.setMaxAnswers(voting.getMaxAnswers());
    this.setTitle(voting.getTitle());
    this.setAnswerOptions(voting.getAnswerOptions());

      Long countAll = 0L;
    // Iterates the inherited answer option list set just above.
    for(AnswerOption ans: answerOptions){
      Long count = ans.getCount();
      // Sums counts that are non-null, skipping any option with index -1. Counts 3 and 5 plus an
      // index -1 option with 2 give 8.
      if(count != null && ans.getIndex().intValue() != -1){
        countAll = countAll + count;
      }
    }

    this.setAmountVotes(countAll);
  }

  public Long getAmountVotes() {
    return amountVotes;
  }

  public void setAmountVotes(Long amountVotes) {
    this.amountVotes = amountVotes;
  }

  public List<Integer> getOwnAnswers() {
    return ownAnswers;
  }

  public void setOwnAnswers(List<Integer> ownAnswers) {
    this.ownAnswers = ownAnswers;
  }
}
