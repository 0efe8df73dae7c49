/*
 * Names the five news page sections, each with a Russian display label that getName returns.
 */
package biz.cyridor.client.view.newspage;

public enum NewsButtons {
	
	TOPS("ТОПЫ"),
	SUBSCRIPTIONS("ПОДПИСКИ"),
	RECOMENDED("РЕКОМЕНДАЦИИ"),
	VOTINGS("ГОЛОСОВАНИЕ"),
	ACTIONS("АКЦИИ");

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private NewsButtons(String name) {
		this.name = name;
	}
				
}
