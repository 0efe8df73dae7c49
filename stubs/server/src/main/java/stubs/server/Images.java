package stubs.server;

import biz.cyridor.catalog.content.dto.DtoImageModel;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the images by id. Covers and screenshots of the catalog are drawn from the item's
 * title (colours follow the title); screenshots the clients add are kept as sent.
 */
@Component
public class Images {

	@Autowired
	private DtoObjectFactory dtoObjectFactory;

	private final Map<Long, ImageModel> byId = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong();

	public ImageModel draw(String title, String caption, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		float hue = (title.hashCode() & 0xFFFF) / 65536f;
		g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.6f, 0.9f), width, height,
				Color.getHSBColor(hue + caption.length() * 0.07f, 0.8f, 0.3f)));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, width / 12)));
		g.drawString(title, width / 16, height / 2);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, width / 20)));
		g.drawString(caption, width / 16, height / 2 + width / 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return add(new ImageModel(out.toByteArray(), "png"));
	}

	/** Gives the image the next id and keeps it. */
	public ImageModel add(ImageModel image) {
		image.setCatalogId(ids.incrementAndGet());
		image.setHexString(Utils.createHash(image.getImgByte()));
		byId.put(image.getCatalogId(), image);
		return image;
	}

	public ImageModel get(Long id) {
		return byId.get(id);
	}

	public DtoImageModel dto(Long id) {
		DtoImageModel dto = dtoObjectFactory.createDto(byId.get(id));
		if (dto != null) {
			dto.setId(id);
		}
		return dto;
	}
}
