/*
 * Tests the comment filter processors through a CommentsFilter that holds a processor and a
 * DtoCommentsFilter. The tests cover content id, adding time, the removed and tested flags, the
 * user, and the map-based variants that pick from comments grouped by content id.
 */
package biz.cyridor.catalog.server.persistance.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.persistance.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CommentsFilterProcessorTest {

	/**
	 * Milliseconds in a day, so the dates below read as day numbers.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static Comment comment(long id, long contentId, long userId, long date, Boolean removed, Boolean tested) {
		Comment comment = new Comment();
		comment.setId(id);
		comment.setContentId(contentId);
		comment.setUserId(userId);
		comment.setCommentDate(date);
		comment.setIsRemoved(removed);
		comment.setTested(tested);
		return comment;
	}

	private static List<Long> ids(List<Comment> comments) {
		List<Long> ids = new ArrayList<>();
		for (Comment comment : comments) {
			ids.add(comment.getId());
		}
		return ids;
	}

	private static List<Comment> process(CommentsFilterProcessor processor, DtoCommentsFilter dto, Comment... comments) {
		CommentsFilter filter = new CommentsFilter();
		filter.setProcessor(processor);
		filter.setFilter(dto);
		// Copying into an ArrayList gives process a resizable list. Arrays.asList on its own is
		// fixed-size and throws on removal.
		return filter.process(new ArrayList<>(Arrays.asList(comments)));
	}

	@Test
	public void contentIdKeepsOnlyThatContentAlsoForLargeIds() {
		DtoCommentsFilter dto = new DtoCommentsFilter();
		// 1000 lies outside the -128 to 127 range of cached Long boxes, so the match has to hold
		// by value rather than by reference.
		dto.setContentId(1000L);
		List<Comment> res = process(new ContentIdCommentsFilterProcessor(), dto,
				comment(1, 1000L, 1, 0, null, null), comment(2, 7L, 1, 0, null, null));
		assertEquals(Arrays.asList(1L), ids(res));
	}

	@Test
	public void addingTimeExcludesTheStartAndIncludesTheWholeEndDay() {
		DtoCommentsFilter dto = new DtoCommentsFilter();
		// The window runs from day 10 to day 12. A comment exactly at the start (10*DAY) is
		// dropped, and the last millisecond of day 12 (13*DAY-1) is kept. The first millisecond of
		// day 13 is dropped.
		dto.setStartTime(10 * DAY);
		dto.setEndTime(12 * DAY);
		List<Comment> res = process(new AddingTimeCommentsFilterProcessor(), dto,
				comment(1, 1, 1, 10 * DAY, null, null), comment(2, 1, 1, 13 * DAY - 1, null, null),
				comment(3, 1, 1, 13 * DAY, null, null));
		assertEquals(Arrays.asList(2L), ids(res));
	}

	@Test
	public void unsetRemovedAndTestedFlagsCountAsFalse() {
		// Null flags count as false: removed=false keeps the unset comment, and tested=true keeps
		// only the flagged one. The filter DTO is null because these processors take their setting
		// from the constructor.
		Comment unset = comment(1, 1, 1, 0, null, null);
		Comment flagged = comment(2, 1, 1, 0, true, true);
		assertEquals(Arrays.asList(1L), ids(process(new DeletedCommentsFilterProcessor(false), null, unset, flagged)));
		assertEquals(Arrays.asList(2L), ids(process(new TestedCommentsFilterProcessor(true), null, unset, flagged)));
	}

	@Test
	public void loginKeepsTheUsersCommentsAndANullUserKeepsNone() {
		Comment mine = comment(1, 1, 500L, 0, null, null);
		Comment other = comment(2, 1, 7L, 0, null, null);
		assertEquals(Arrays.asList(1L), ids(process(new LoginCommentsFilterProcessor(500L), null, mine, other)));
		// A null user id keeps no comments, not all of them.
		assertTrue(process(new LoginCommentsFilterProcessor(null), null, mine, other).isEmpty());
	}

	@Test
	public void mapProcessorsCopyOneContentOrJoinAll() {
		Map<Long, List<Comment>> map = new HashMap<>();
		List<Comment> first = new ArrayList<>(Arrays.asList(comment(1, 300L, 1, 0, null, null)));
		map.put(300L, first);
		map.put(400L, new ArrayList<>(Arrays.asList(comment(2, 400L, 1, 0, null, null))));
		DtoCommentsFilter dto = new DtoCommentsFilter();
		dto.setContentId(300L);

		// processMap returns a new list rather than the one stored in the map, and an empty list
		// for an unknown id. AllCommentsFilterProcessor joins the lists under every key, whatever
		// the content id.
		List<Comment> one = new ContentIdCommentsFilterProcessor().processMap(dto, map);
		assertEquals(Arrays.asList(1L), ids(one));
		assertNotSame(first, one);
		dto.setContentId(5L);
		assertTrue(new ContentIdCommentsFilterProcessor().processMap(dto, map).isEmpty());
		assertEquals(2, new AllCommentsFilterProcessor().processMap(dto, map).size());
	}
}
