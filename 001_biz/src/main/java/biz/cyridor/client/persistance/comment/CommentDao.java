package biz.cyridor.client.persistance.comment;

import biz.cyridor.catalog.persistance.BaseDao;

/**
 *  data access object interface
 */
public interface CommentDao extends BaseDao<CommentEntity>{

}
