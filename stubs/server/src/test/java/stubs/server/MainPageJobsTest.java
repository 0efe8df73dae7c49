package stubs.server;

import static org.junit.Assert.assertEquals;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.Controller;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.news.RecommendedChooseContentType;
import biz.cyridor.client.event.news.VoteAnswersEvent;
import biz.cyridor.client.event.catalog.ClickQualityFilterEvent;
import biz.cyridor.client.event.catalog.ContentTypeSelectEvent;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.model.VotingModel;
import biz.cyridor.client.model.catalog.NewsModel;
import biz.cyridor.client.model.catalog.RecommendedModel;
import biz.cyridor.client.view.HelpDialog;
import biz.cyridor.client.view.newspage.ShowcasePanel;
import biz.cyridor.client.view.newspage.VotingElement;
import biz.cyridor.client.view.newspage.VotingsPanel;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main page jobs through the client as Spring joins it, against the stand-in: the showcase of the news
 * content sets, the news and info lists with their in-app links, recommendations and polls. The client opens the
 * main page by itself once connected.
 */
public class MainPageJobsTest {

	private static NewsModel news;

	@BeforeClass
	public static void start() throws Exception {
		ClientOnStub.start();
		news = ClientOnStub.client.getBean(NewsModel.class);
	}

	@AfterClass
	public static void stop() {
		ClientOnStub.stop();
	}

	@Test(timeout = 60000)
	public void showcaseShowsTheNewsSetsAndTheItemsOfTheFirst() throws Exception {
		ClientOnStub.waitFor(() -> news.getContentDetailsList().size() == 2);
		List<String> sets = new ArrayList<>();
		for (ContentSet set : news.getContentSetList()) {
			sets.add(set.getName());
		}
		assertEquals(Arrays.asList("Выбор редакции"), sets);
		assertEquals(Arrays.asList(1L, 2L), ids(news.getContentDetailsList()));
		ShowcasePanel showcase = ClientOnStub.client.getBean(ShowcasePanel.class);
		ClientOnStub.waitFor(() -> Ui.find(showcase, AbstractButton.class, b -> "Выбор редакции".equals(b.getText())) != null);
	}

	@Test(timeout = 60000)
	public void inAppLinkOfTheInfoListOpensItsTarget() throws Exception {
		Component page = ClientOnStub.client.getBean(MainView.class).getMainInfoPanel();
		ClientOnStub.waitFor(() -> Ui.find(page, JEditorPane.class, pane -> pane.getText().contains("client:")) != null);
		JEditorPane pane = Ui.find(page, JEditorPane.class, p -> p.getText().contains("client:"));
		Matcher href = Pattern.compile("href=\"(client:[^\"]+)\"").matcher(pane.getText());
		href.find();
		// what the pane does on a click of the link
		SwingUtilities.invokeLater(() -> {
			for (HyperlinkListener listener : pane.getHyperlinkListeners()) {
				listener.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href.group(1)));
			}
		});
		ClientOnStub.waitFor(() -> Ui.find(HelpDialog.class, dialog -> true) != null);
		SwingUtilities.invokeLater(() -> Ui.find(HelpDialog.class, dialog -> true).dispose());
	}

	@Test(timeout = 60000)
	public void recommendationsOfATypeAreTheBestRatedItemsOfThatType() throws Exception {
		RecommendedModel recommended = ClientOnStub.client.getBean(RecommendedModel.class);
		ClientOnStub.events.fireEvent(new RecommendedChooseContentType(this, ContentTypeEnum.SERIALS));
		ClientOnStub.waitFor(() -> !recommended.getContentsByContentType().isEmpty()
				&& recommended.getContentsByContentType().get(0).getContentType() == ContentTypeEnum.SERIALS);
		assertEquals(Arrays.asList(4L), ids(recommended.getContentsByContentType()));
	}

	/** Jobs 25 and 27: a quality chosen in the catalog is stored and read back as the next start reads it. */
	@Test(timeout = 60000)
	public void chosenQualityIsReadBackAtTheNextStart() throws Exception {
		CatalogModel catalog = ClientOnStub.model.getOnlineCatalog();
		ClientOnStub.events.fireEvent(new ContentTypeSelectEvent(this, catalog, ContentTypeEnum.MOVIES));
		Tag quality = ClientOnStub.model.getQualityMap().get(ContentTypeEnum.MOVIES);
		TagValue dropped = quality.getTagValues().get(0);
		ClientOnStub.events.fireEvent(new ClickQualityFilterEvent(this, catalog, quality.getTagType(), dropped, false));
		ClientOnStub.waitFor(() -> !quality.getTagValues().contains(dropped));
		List<TagValue> chosen = new ArrayList<>(quality.getTagValues());
		// what the client does at each start, once the catalog's types have arrived
		Method read = Controller.class.getDeclaredMethod("initPreferredQuality");
		read.setAccessible(true);
		read.invoke(ClientOnStub.client.getBean(Controller.class));
		Tag again = ClientOnStub.model.getQualityMap().get(ContentTypeEnum.MOVIES);
		assertEquals(chosen, again.getTagValues());
		ClientOnStub.events.fireEvent(new ClickQualityFilterEvent(this, catalog, again.getTagType(), dropped, true));
		ClientOnStub.waitFor(() -> again.getTagValues().contains(dropped));
	}

	@Test(timeout = 60000)
	public void openPollIsShownByItselfAndAVoteBringsTheCounts() throws Exception {
		VotingsPanel votings = ClientOnStub.client.getBean(VotingsPanel.class);
		ClientOnStub.waitFor(() -> Ui.find(votings, VotingElement.class, element -> true) != null);
		ClientOnStub.events.fireEvent(new VoteAnswersEvent(this, 1L, Arrays.asList(0, 2)));
		ClientOnStub.waitFor(() -> ClientOnStub.model.getVotingsList().get(0).getOwnAnswers() != null);
		VotingModel poll = ClientOnStub.model.getVotingsList().get(0);
		assertEquals(Arrays.asList(0, 2), poll.getOwnAnswers());
		assertEquals(Long.valueOf(2), poll.getAmountVotes());
		assertEquals(Long.valueOf(1), poll.getAnswerOptions().get(2).getCount());
	}

	private static List<Long> ids(List<ContentDetails> items) {
		List<Long> ids = new ArrayList<>();
		for (ContentDetails item : items) {
			ids.add(item.getCatalogId());
		}
		return ids;
	}
}
