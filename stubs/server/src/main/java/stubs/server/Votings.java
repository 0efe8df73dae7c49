package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.ADD_CLIENT_VOTE;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_VOTINGS;

import biz.cyridor.catalog.persistance.voting.DtoAnswer;
import biz.cyridor.catalog.persistance.voting.DtoVotes;
import biz.cyridor.catalog.persistance.voting.DtoVoting;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the polls of the data file ([poll]) and the votes given at run time, one ballot per
 * user (or per client without a login). A vote after the finish time is refused with status error.
 */
@Component
public class Votings {

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Catalog catalog;

	/** poll id → voter → chosen answers */
	private final Map<Long, Map<String, List<Integer>>> ballots = new ConcurrentHashMap<>();

	@PostConstruct
	public void init() {
		system.add(new Cmd(GET_VOTINGS, this::votings), new Cmd(ADD_CLIENT_VOTE, this::vote));
	}

	private Object votings(MessageProcessingContext context) {
		ArrayList<DtoVoting> list = new ArrayList<>();
		for (CatalogFile.Block poll : catalog.getFile().blocks("poll")) {
			list.add(voting(poll, voter((StubSession) context.getTcpUserSession())));
		}
		return list;
	}

	private Object vote(MessageProcessingContext context) {
		DtoVotes votes = (DtoVotes) context.getIncomingMessage().getCommandValue();
		CatalogFile.Block poll = null;
		for (CatalogFile.Block block : catalog.getFile().blocks("poll")) {
			if (block.getId().equals(votes.getVotingId())) {
				poll = block;
			}
		}
		String voter = voter((StubSession) context.getTcpUserSession());
		if (poll == null || poll.time("finish") < System.currentTimeMillis()) {
			context.getOutcomingMessage().markAsError();
			return "Голосование завершено";
		}
		List<Integer> chosen = new ArrayList<>(votes.getAnswerIndex());
		int max = Integer.parseInt(poll.get("max", "1"));
		ballots.computeIfAbsent(poll.getId(), k -> new ConcurrentHashMap<>()).put(voter,
				chosen.subList(0, Math.min(max, chosen.size())));
		return voting(poll, voter);
	}

	private static String voter(StubSession session) {
		return session.getUser() != null ? "user " + session.getUser().getId() : "client " + session.getClientId();
	}

	private DtoVoting voting(CatalogFile.Block poll, String voter) {
		Map<String, List<Integer>> pollBallots = ballots.getOrDefault(poll.getId(), Map.of());
		DtoVoting dto = new DtoVoting();
		dto.setId(poll.getId());
		dto.setTheme(poll.get("theme"));
		dto.setMaxAnswers(Long.valueOf(poll.get("max", "1")));
		dto.setStartingTime(poll.time("start"));
		dto.setFinishigTime(poll.time("finish"));
		dto.setClosingTime(poll.time("close"));
		List<DtoAnswer> answers = new ArrayList<>();
		List<String> names = poll.list("answers");
		for (int i = 0; i < names.size(); i++) {
			long count = 0;
			for (List<Integer> chosen : pollBallots.values()) {
				if (chosen.contains(i)) {
					count++;
				}
			}
			DtoAnswer answer = new DtoAnswer();
			answer.setIndex(i);
			answer.setName(names.get(i));
			answer.setCount(count);
			answers.add(answer);
		}
		dto.setAnswers(answers);
		dto.setChosenAnswers(pollBallots.get(voter) == null ? null : new ArrayList<>(pollBallots.get(voter)));
		return dto;
	}
}
