/*
 * Turns image bytes or files into JPEG renditions for catalog storage. fileToImage decodes the
 * input, flattens it onto white as an RGB image, and rewrites its pixels with fixBadJPEG when the
 * first bytes pass a fixed signature check. loadImage hands that result to toImageModel, which
 * scales it to the image type's large and small bounds via resizeImage and encodes both, plus the
 * full-size flattened image, through imageToByte. Exceptions during loading are logged and
 * swallowed, so callers get null when decoding fails.
 */
package biz.cyridor.catalog;

import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.persistance.ImageModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtil {
	private static final Logger log = LoggerFactory.getLogger(ImageUtil.class);

	/**
	 * Returns null both when ImageIO finds no reader for the bytes and when reading throws.
	 */
	public static BufferedImage byteToImage(byte[] imageByte) {
		BufferedImage bufferedImage = null;

		try {
			bufferedImage = ImageIO.read(new ByteArrayInputStream(imageByte));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bufferedImage;
	}

	/**
	 * Convert BufferedImage to byte[]
	 * 
	 * @param bufferedImage
	 *            image
	 * @return byte[] byte array
	 * 
	 */
	public static byte[] imageToByte(BufferedImage bufferedImage,
			float QUALITY) {
		Iterator iter =
				ImageIO.getImageWritersByFormatName("jpeg");
		// Takes the first registered JPEG writer; with none, next() throws NoSuchElementException.
		ImageWriter writer = (ImageWriter) iter.next();

		// instantiate an ImageWriteParam object with default compression
		// options

		ImageWriteParam iwp = writer.getDefaultWriteParam();
		iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// ImageWriteParam accepts qualities from 0 to 1 and throws IllegalArgumentException
		// outside that range; toImageModel passes the image type's setting, or 0.70 for the
		// original.
		iwp.setCompressionQuality(QUALITY);

		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			ImageOutputStream output =
					ImageIO.createImageOutputStream(byteArrayOutputStream);
			writer.setOutput(output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		IIOImage image = new IIOImage(bufferedImage, null, null);

		try {
			// Null stream metadata and a default IIOImage with no thumbnails or metadata let the
			// writer supply its own defaults.
			writer.write(null, image, iwp);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// cleanup
		writer.dispose();

		return byteArrayOutputStream.toByteArray();
	}

	public static ImageModel[] loadImage(byte[] imgByte, boolean checkSize,
			ImageTypeEnum imageType) throws IOException {
		BufferedImage fileToImage = fileToImage(imgByte);
		return toImageModel(checkSize, imageType, fileToImage);
	}

	public static ImageModel[] loadImage(File name, boolean checkSize,
			ImageTypeEnum imageType) throws IOException {
		BufferedImage fileToImage = fileToImage(name);
		return toImageModel(checkSize, imageType, fileToImage);
	}

	/**
	 * Returns null for an undecodable image, an empty array when the size check rejects it, and
	 * otherwise three entries in fixed order: large, small and original.
	 */
	private static ImageModel[] toImageModel(boolean checkSize,
			ImageTypeEnum imageType, BufferedImage bufferedImage)
			throws IOException {
		if (bufferedImage == null) {
			return null;
		}
		// Rejection needs both dimensions under the target; a 500x2000 image against an 800x800
		// type still passes.
		if (checkSize
				&& (bufferedImage.getWidth() < imageType.getWidth() && bufferedImage
						.getHeight() < imageType.getHeight())) {
			log.debug("Image width < {} or height < {}", imageType.getWidth(),
					imageType.getHeight());
			return new ImageModel[0];
		}
		// A type of 0 is TYPE_CUSTOM, which the BufferedImage constructor refuses, so such images
		// are redrawn as TYPE_INT_ARGB.
		int type =
				bufferedImage.getType() == 0 ? BufferedImage.TYPE_INT_ARGB
						: bufferedImage.getType();
		int width = imageType.getWidth();
		int height = imageType.getHeight();
		int smallWidth = imageType.getSmallWidth();
		int smallHeight = imageType.getSmallHeight();

		BufferedImage largeImage =
				resizeImage(bufferedImage, width, height, type, smallHeight);

		BufferedImage smalImage = null;
		if (ImageTypeEnum.COVER == imageType) {
			smalImage =
					resizeImage(bufferedImage, smallWidth, smallHeight, type,
							smallHeight);
		} else {
			// Non-cover thumbnails come from a centred square crop: for an 800x600 image, size is
			// 600, x is 100 and y is 0.
			int widthImage = bufferedImage.getWidth();
			int heightImage = bufferedImage.getHeight();
			int size = Math.min(widthImage, heightImage);
			int x = (widthImage - size) / 2;
			int y = (heightImage - size) / 2;

			BufferedImage subimage = bufferedImage.getSubimage(x, y, size, size);
			smalImage =
					resizeImage(subimage, smallWidth, smallHeight, type,
							smallHeight);
		}

		ImageModel largeCover = new ImageModel();
		largeCover
				.setImgByte(imageToByte(largeImage, imageType.getJpgQuality()));
		largeCover.setExtension("jpg");

		ImageModel smalCover = new ImageModel();
		smalCover.setImgByte(imageToByte(smalImage, imageType.getJpgQuality()));
		smalCover.setExtension("jpg");

		ImageModel origCover = new ImageModel();
		// The original keeps its dimensions and uses a fixed quality instead of the image type's
		// setting.
		origCover.setImgByte(imageToByte(bufferedImage, 0.70F));
		origCover.setExtension("jpg");

		return new ImageModel[] { largeCover, smalCover, origCover };
	}

	/**
	 * Scales down to fit both thresholds and never enlarges. For 1000x2000 against 800x800, the
	 * width step gives 800x1600 and the height step then gives 400x800.
	 */
	public static BufferedImage resizeImage(BufferedImage bufferedImage,
			int TRESHOLD_WIDTH, int TRESHOLD_HEIGHT, int type,
			int smallWidth) {
		int imgWidth = bufferedImage.getWidth();
		int imgHight = bufferedImage.getHeight();

		float ratio = 0F;
		if (imgWidth > TRESHOLD_WIDTH) {
			ratio = (float) TRESHOLD_WIDTH / imgWidth;
			imgWidth = (int) (ratio * imgWidth);
			imgHight = (int) (ratio * imgHight);
		}
		if (imgHight > TRESHOLD_HEIGHT) {
			ratio = (float) TRESHOLD_HEIGHT / imgHight;
			imgWidth = (int) (ratio * imgWidth);
			imgHight = (int) (ratio * imgHight);
		}
		// When the last argument equals the width threshold, the output width is set to the
		// threshold even if scaling produced less, which can change the aspect ratio.
		if (TRESHOLD_WIDTH == smallWidth) {
			imgWidth = TRESHOLD_WIDTH;
		}
		BufferedImage resizedImage =
				new BufferedImage(imgWidth, imgHight, type);
		resizedImage.getGraphics().drawImage(
				bufferedImage.getScaledInstance(imgWidth, imgHight,
						Image.SCALE_SMOOTH), 0, 0, null);

		Graphics2D g = resizedImage.createGraphics();
		g.drawImage(resizedImage, 0, 0, null);
		g.dispose();

		return resizedImage;
	}

	/**
	 * Formats the first six bytes as space-separated hex and matches text patterns. An array
	 * shorter than six bytes throws here, and fileToImage catches that.
	 */
	private static boolean isYCbCr(byte[] imageByte) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = 6; i < len; i++) {
			sb.append(String.format("%02X ", imageByte[i]));
		}
		String hexString = sb.toString();
		return hexString.contains("FF D8 FF DB")
				&& !hexString.contains("00 43");
	}

	/**
	 * Reads each pixel's three 8-bit channels as one luma and two offset chroma values and
	 * recombines them in integer arithmetic scaled by 256. For example, a pixel with y=128 and
	 * both other channels at 128 gives zero offsets and comes out grey 128,128,128.
	 */
	private static void fixBadJPEG(BufferedImage img) {
		int[] ary = new int[img.getWidth() * img.getHeight()];
		int y, r, g, b;

		img.getRGB(0, 0, img.getWidth(), img.getHeight(), ary, 0,
				img.getWidth());

		for (int i = ary.length - 1; i >= 0; i--) {
			y = (ary[i] >> 16) & 0xFF;
			b = ((ary[i] >> 8) & 0xFF) - 128;
			r = (ary[i] & 0xFF) - 128;

			g = (((y << 8) + (-88 * b) + (-183 * r)) >> 8);
			b = (((y << 8) + (454 * b)) >> 8);
			r = (((y << 8) + (359 * r)) >> 8);

			// Each result is clamped to 0..255, so out-of-range sums cannot spill into
			// neighbouring channels when the values are packed.
			if (r > 255)
				r = 255;
			else if (r < 0)
				r = 0;
			if (g > 255)
				g = 255;
			else if (g < 0)
				g = 0;
			if (b > 255)
				b = 255;
			else if (b < 0)
				b = 0;

			// Repacks the pixel as opaque ARGB with red, green and blue in bits 16, 8 and 0.
			ary[i] = (0xFF000000 | ((r << 8 | g) << 8) | b);
		}

		img.setRGB(0, 0, img.getWidth(), img.getHeight(), ary, 0,
				img.getWidth());
	}

	public static BufferedImage fileToImage(File fileImage) throws IOException {
		BufferedImage image = null;
		try {
			image = ImageIO.read(fileImage);
			// Flattening runs before the pixel fix, so fixBadJPEG always works on a TYPE_INT_RGB
			// image. When read returns null, this throws, and the catch leaves image null.
			image = fillTransparentPixels(image);
			// The file is read a second time as raw bytes, just for the header check.
			if (isYCbCr(FileUtils.readFileToByteArray(fileImage))) {
				fixBadJPEG(image);
			}
		} catch (Exception e) {
			log.info("Exception load image", e);
		}
		return image;
	}

	public static BufferedImage fileToImage(byte[] imageByte) {
		BufferedImage image = null;
		try {
			InputStream in = new ByteArrayInputStream(imageByte);
			image = ImageIO.read(in);
			image = fillTransparentPixels(image);
			if (isYCbCr(imageByte)) {
				fixBadJPEG(image);
			}
		} catch (Exception e) {
			log.info("Exception load image", e);
		}
		return image;
	}

	/**
	 * Painting with a white background turns transparent or translucent pixels white, and the RGB
	 * result carries no alpha.
	 */
	public static BufferedImage fillTransparentPixels(BufferedImage image) {
		BufferedImage bufferedImage =
				new BufferedImage(image.getWidth(null), image.getHeight(null),
						BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bufferedImage.createGraphics();
		g.drawImage(image, 0, 0, bufferedImage.getWidth(),
				bufferedImage.getHeight(), Color.WHITE, null);
		return bufferedImage;
	}

}
