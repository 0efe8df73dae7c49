/*
 * Holds offset, limit and total for paged lists plus a sort field and direction, and derives page
 * numbers and neighbouring offsets from them. The limit must be non-zero or the page arithmetic
 * throws ArithmeticException.
 */
package biz.cyridor.catalog.content.model;

/**
 * Объект, предназначеный для указания вспомогательных полей, таких как текущая страница или количество страниц
 *
 * Используется для постраничной навигации
 */
public class Pager {

	public static final int DEFAULT_PAGE_SIZE = 25;

    protected int offset = 0;

	 protected int limit = DEFAULT_PAGE_SIZE;

	protected int total = 0;

	protected String sortedField;

    protected boolean revers;
	
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void reset() {
		offset = 0;
		// A total of -1 marks the count as unknown, so getPageCount then gives 0 and haveNextPage
		// gives false.
		total = 
			-1;
	}

	public int getPageCount() {
		// Rounds up: total 51 with limit 25 gives 50 / 25 + 1 = 3 pages, and total 0 gives 0.
		return total < 1 ? 0 : (total - 1) / limit + 1;
	}

	public int getCurrentPage() {
		return offset / limit;
	}
	public boolean havePrevPage() {
		return getCurrentPage() > 0;
	}
	public int getPrevPageOffset() {
		return Math.max(0, offset - limit);
	}
	public int getOffsetOfLastItem() {
		// Zero-based index of the last item shown: offset 50, limit 25 and total 60 give min(60,
		// 75) - 1 = 59.
		return Math.min(total, offset + limit) - 1;
	}
	public boolean haveNextPage() {
		return (offset + limit) < total;
	}
	public int getNextPageOffset() {
		return (offset + limit);
	}
	public int getPageOffset(int page) {
		return page * limit;
	}

    public String getSortedField() {
        return sortedField;
    }

    public void setSortedField(String sortedField) {
        this.sortedField = sortedField;
    }

    public boolean isRevers() {
        return revers;
    }

    public void setRevers(boolean revers) {
        this.revers = revers;
    }

	public boolean haveMore() {
		return total > offset + limit;
	}

}
