package biz.cyridor.catalog.persistance.voting;

/**
 * One answer of a voting. Index -1 stands for abstaining; count is null while results are unknown.
 */
public class AnswerOption {

	private Integer index;
	private String name;
	private Long count;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
