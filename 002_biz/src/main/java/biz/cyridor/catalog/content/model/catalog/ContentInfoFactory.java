/*
 * Converts catalog items in both directions between model beans and transfer objects: ContentInfo
 * with DtoContentInfo, and ContentDetails with DtoContentDetails. Covers and tags are not
 * converted here. They are handed to the injected DtoObjectFactory, and tag conversion also needs
 * the TypeModel for the item. Bean-to-transfer and transfer-to-bean conversions cover the same
 * main fields, so a detail record keeps its ids, times, covers, ratings, tags, torrent data,
 * screenshots, status and counters on a round trip. Fields that neither direction touches keep
 * their defaults on the bean side.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoTag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ContentInfoFactory {

	/**
	 * Field injection by Spring means this factory works only when the container creates it; with
	 * plain new, this field stays null.
	 */
	@Autowired
	private DtoObjectFactory catalogModelFactory;

	public ContentInfo createBean(TypeModel typeModel, DtoContentInfo dto) {
		ContentInfo bean = new ContentInfo();
		bean.setCatalogId(dto.getCatalogId());
		// The transfer object's local id is never read here, so every bean built by this method
		// starts without a local id.
		bean.setLocalId(null);

		if (dto.getSmalCover() != null) {
			bean.setSmalCover(this.catalogModelFactory.createBean(dto.getSmalCover()));
		}

		bean.setContentType(dto.getContentType());

		// Each transfer tag becomes a bean through the type model. Two tags of the same type
		// collapse to the last one, because addTag keys by type id.
		for (DtoTag dtoTag : dto.getTags()) {
			Tag tagBean = this.catalogModelFactory.createBean(typeModel, dtoTag);
			bean.addTag(tagBean);
		}

		return bean;
	}

	/**
	 * Name, year, ratingCount, externalId, status text, content sets and downloadsByInteval are
	 * not set here and keep their constructor defaults.
	 */
	public ContentDetails createDetailsBean(TypeModel typeModel, DtoContentDetails dto) {
		ContentDetails bean = new ContentDetails();
		bean.setAddingTime(dto.getAddingTime());
		bean.setCreationTime(dto.getCreationTime());
		bean.setCatalogId(dto.getCatalogId());
		bean.setLocalId(dto.getLocalId());

		if (dto.getSmalCover() != null) {
			bean.setSmalCover(this.catalogModelFactory.createBean(dto.getSmalCover()));
		}
		if (dto.getLargeCover() != null) {
			bean.setLargeCover(this.catalogModelFactory.createBean(dto.getLargeCover()));
		}
		if (dto.getOrigCover() != null) {
			bean.setOrigCover(this.catalogModelFactory.createBean(dto.getOrigCover()));
		}

		bean.setContentType(dto.getContentType());
		bean.setRating(dto.getRating());
		bean.setOwnRating(dto.getOwnRating());

		for (DtoTag dtoTag : dto.getTags()) {
			Tag tagBean = this.catalogModelFactory.createBean(typeModel, dtoTag);
			bean.addTag(tagBean);
		}
		bean.setTorrentInfoHash(dto.getTorrentInfoHash());

		bean.setTorrentFile(dto.getTorrentFile());
		bean.setAnnounceURL(dto.getAnnounceURL());
		bean.setLargeScreenShots(dto.getLargeScreenShots());
		bean.setSmalScreenShots(dto.getSmalScreenShots());

		bean.setContentStatus(dto.getContentStatus());
		bean.setCommentsCount(dto.getCommentsCount());
		bean.setDownloads(dto.getDownloads());
		bean.setLeechers(dto.getLeechers());
		bean.setSeeders(dto.getSeeders());
		bean.setUpdatingTime(dto.getUpdatingTime());
		return bean;
	}

	public DtoContentInfo createDto(ContentInfo contentInfo) {
		DtoContentInfo dto = new DtoContentInfo();
		dto.setCatalogId(contentInfo.getCatalogId());
		dto.setLocalId(contentInfo.getLocalId());
		dto.setSmalCover(this.catalogModelFactory.createDto(contentInfo.getSmalCover()));
		dto.setContentType(contentInfo.getContentType());
		// The bean's tags come from a HashMap, so the order of the transfer tag list is not
		// defined.
		for (Tag tag : contentInfo.getTags().values()) {
			dto.getTags().add(this.catalogModelFactory.createDto(tag));
		}
		return dto;
	}

	/**
	 * commentsCount is read in createDetailsBean and written here, so it survives a round trip.
	 */
	public DtoContentDetails createDto(ContentDetails contentDetails) {
		DtoContentDetails dto = new DtoContentDetails();
		dto.setCatalogId(contentDetails.getCatalogId());
		dto.setLocalId(contentDetails.getLocalId());
		dto.setAddingTime(contentDetails.getAddingTime());
		dto.setCreationTime(contentDetails.getCreationTime());
		// Null covers are skipped rather than converted, so a missing cover stays unset on the
		// transfer object.
		if (contentDetails.getSmalCover() != null) {
			dto.setSmalCover(this.catalogModelFactory.createDto(contentDetails.getSmalCover()));
		}
		if (contentDetails.getLargeCover() != null) {
			dto.setLargeCover(this.catalogModelFactory.createDto(contentDetails.getLargeCover()));
		}
		if (contentDetails.getOrigCover() != null) {
			dto.setOrigCover(this.catalogModelFactory.createDto(contentDetails.getOrigCover()));
		}

		dto.setContentType(contentDetails.getContentType());
		dto.setTorrentFile(contentDetails.getTorrentFile());
		dto.setTorrentInfoHash(contentDetails.getTorrentInfoHash());
		dto.setAnnounceURL(contentDetails.getAnnounceURL());
		dto.setRating(contentDetails.getRating());
		dto.setOwnRating(contentDetails.getOwnRating());

		// As in the other createDto, tag order follows the HashMap iteration and is not defined.
		for (Tag tag : contentDetails.getTags().values()) {
			dto.getTags().add(this.catalogModelFactory.createDto(tag));
		}
		dto.setLargeScreenShots(contentDetails.getLargeScreenShots());
		dto.setSmalScreenShots(contentDetails.getSmalScreenShots());

		dto.setContentStatus(contentDetails.getContentStatus());
		dto.setCommentsCount(contentDetails.getCommentsCount());
		dto.setDownloads(contentDetails.getDownloads());
		dto.setLeechers(contentDetails.getLeechers());
		dto.setSeeders(contentDetails.getSeeders());
		dto.setUpdatingTime(contentDetails.getUpdatingTime());
		return dto;
	}

}
