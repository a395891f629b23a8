/*
 * Stamps watermarks onto images and writes the results as JPEG, either to a file path or to an
 * output stream. Most paths share one flow: read the source image (inputs whose extension is not
 * exactly "jpg" are first re-encoded through toReduce), paint it onto a new RGB canvas, blend text
 * or the shared static logo over it with an alpha composite, then encode the canvas as JPEG. The
 * logo is loaded once when the class loads and is reused by every logo overload. Failures are
 * logged, printed or absorbed, so callers get no exception and no result flag.
 */
package sand.image;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.JimiWriter;
import com.sun.jimi.core.options.JPGOptions;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import sand.depot.business.document.Document;

public class ImageOperation {
	
	private static Logger logger = Logger.getLogger(ImageOperation.class);
	
	/**
	 * Shared watermark image for all logo overloads; once it is non-null, any syoldfile argument
	 * passed later is ignored, and it stays null only if the load below fails.
	 */
	static Image logo = null;
	
	static{
		
	
		try {
			
			// Runs at class load; on a read failure the error is logged and logo stays null, so
			// only overloads that check for null and take a logo path can recover.
			logo = ImageIO.read(new File(Document.WATERMARK_PATH));
			
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("error",e);
		}
	}
	
	/**
	 * Re-encodes source into dest through Jimi with JPEG options, and is used here to turn non-jpg
	 * inputs into something ImageIO.read can load; a JimiException is only printed, so dest may be
	 * missing afterwards.
	 */
	public static void toReduce(String source,String dest){
		try {
            JPGOptions opts = new JPGOptions();
            // Quality 100 is the top of the JPEG scale, keeping re-encoding loss as low as the
            // codec allows.
            opts.setQuality(100);
            ImageProducer ip1 = Jimi.getImageProducer(source);
           
            JimiWriter jw = Jimi.createJimiWriter(dest);
            jw.setSource(ip1);
            jw.setOptions(opts);      
            jw.putImage(dest);
                
        } catch (JimiException je) {
                System.err.println("Error: " + je);
        }

	}
	
	
	/**
	 * 改变一个图片的大小 该方法由于是使用java的api 所以对图片质量以及大小的调整上有限
	 * @param oldfile
	 * @param newfile
	 * @param wideths
	 * @param heights
	 * @throws JimiException
	 * @throws IOException
	 */
	public void changDimension(String oldfile,String newfile,int wideths,int heights) throws JimiException, IOException {
		String temp = newfile;
		File inputfile = null;
		// newfile serves first as the converted copy and is then overwritten with the resized
		// result.
		toReduce(oldfile,temp);
		inputfile = new File(temp);
		Image src = ImageIO.read(inputfile);
		int iWideth = wideths;
        int iHeight = heights;
        BufferedImage tag = null;
        try {
            tag = new BufferedImage(iWideth, iHeight, BufferedImage.TYPE_INT_RGB);
            // The image is stretched to exactly wideths by heights without keeping aspect ratio,
            // so a 1600x1200 source asked for 400x400 comes out squashed horizontally.
            tag.getGraphics().drawImage(src, 0, 0, iWideth, iHeight, null);
            JimiWriter jw = Jimi.createJimiWriter(newfile);
            jw.setSource(tag);
            jw.putImage(newfile);
             
        } catch (Exception e) {
            e.printStackTrace();
            
        }
	}
	
	/**
	 * 为一段文字添加水印 该方法为将添加了文字的水印写到输出流中
	 * @param oldfile
	 * @param os
	 * @param text
	 * @param alpha
	 */
	public static void Imagefont(String oldfile,OutputStream os,String text,float alpha){
		// Takes the text after the last dot, so "a.png" gives "png"; with no dot, lastIndexOf is
		// -1 and the whole path is used, which then counts as non-jpg.
		String filename = oldfile.substring(oldfile.lastIndexOf(".")+1);
		String temp = "tmp";
		try{
		Image img;
		// The comparison is case-sensitive, so "JPG" also goes through conversion into the
		// relative file "tmp".
		if(!filename.equals("jpg")) {
			toReduce(oldfile,temp);
			 img = ImageIO.read(new File(temp));
			}else {
				img = ImageIO.read(new File(oldfile));
			}
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		// TYPE_INT_RGB has no alpha channel, so any transparency in the source is lost on this
		// canvas.
		BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(img,0,0,width,height,null);
		g.setColor(Color.blue);
		g.setFont(new Font("Courier",Font.ITALIC,30));
		// SRC_ATOP with alpha blends the text over existing pixels; at 0.3 the text shows at 30%
		// strength over the photo.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,alpha));
		//水印离左边有1/6的距离，离上边有1/3的距离，水印不会溢出
		g.drawString(text,width/6,height/3);
		g.dispose();
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
		// Writes JPEG bytes to the caller's stream; the stream is neither flushed nor closed here.
		encoder.encode(image);
	}catch(Exception e){e.getMessage();}
	}
	
	/**
	 * 为一段文字添加水印，传入的参数中为图片的原始位置以及处理之后位置等相关信息
	 * @param oldfile
	 * @param newfile
	 * @param text
	 * @param alpha
	 */
	public void Imagefont(String oldfile,String newfile,String text,float alpha){
		String filename = oldfile.substring(oldfile.lastIndexOf(".")+1);
		String temp = newfile;
		try{
			Image img;
			if(!filename.equals("jpg")) {
				// Conversion writes into newfile, which is read back and later overwritten by the
				// watermarked result at the same path.
				toReduce(oldfile,newfile);
				 img = ImageIO.read(new File(temp));
				}else {
					img = ImageIO.read(new File(oldfile));
				}
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(img,0,0,width,height,null);
		g.setColor(Color.green);
		g.setFont(new Font("Courier",Font.ITALIC,80));
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,alpha));
		// The point is the start of the text baseline, so the text begins at the image centre and
		// extends right rather than being centred.
		g.drawString(text,width/2,height/2);
		g.dispose();
		FileOutputStream os = new FileOutputStream(temp);
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
		encoder.encode(image);
	}catch(Exception e){e.getMessage();}
	}
	
	/**
	 * 该方法基本与上面的方法一致，但他是对一个Image对象添加水印
	 * @param img
	 * @param newfile
	 * @param to
	 */
	public static void Imagese(Image img,String newfile,float to){
		String temp = newfile;
		float alpha = to;
		FileOutputStream oss = null;
		try{
				// img must already be fully loaded, since a -1 width or height from getWidth(null)
				// would make the BufferedImage constructor throw.
				int width = img.getWidth(null);
				int height = img.getHeight(null);
				int ws = width/3;
				int hs = height/3;
				BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.drawImage(img,0,0,width,height,null);
				// Unlike the path-taking overloads, this one reads logo without a null check, so a
				// failed class-load read ends in the catch below.
				int lw = logo.getWidth(null);
				int lh = logo.getHeight(null);	
				// Centres the logo: an 800-wide image with a 200-wide logo gives sw = 300; a logo
				// wider than the image gives a negative offset and is clipped on both sides.
				int sw = (width-lw)/2;
				int sh = (height-lh)/2;
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,alpha));
				g.drawImage(logo,sw,sh,lw,lh,null);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
				g.dispose();
				oss = new FileOutputStream(temp);
				JPEGImageEncoder encoders = JPEGCodec.createJPEGEncoder(oss);
				encoders.encode(image);
				oss.close();
			}	catch(Exception e){
				logger.error(e);
				e.getMessage();
			}
			finally{
				if(oss != null)
					try {
						oss.close();
					} catch (IOException e) {
						e.printStackTrace();
						logger.error(e);
					}
			}
	}
	
	/**
	 * 给一个jpg文件进行添加水印
	 * @param oldfile
	 * @param newfile
	 * @param syoldfile 水印位置
	 * @param to alpha值
	 */
	public static void Imagese(File oldfile,String newfile,String syoldfile,float to){
		String temp = newfile;
		float alpha = to;
		try{
				// ImageIO.read returns null for an unreadable format, and the getWidth call on the
				// next line then fails into the catch.
				Image img = ImageIO.read(oldfile);
				int width = img.getWidth(null);
				int height = img.getHeight(null);
				int ws = width/3;
				int hs = height/3;
				BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.drawImage(img,0,0,width,height,null);
				// Lazy load from the caller's path happens only when the class-load read failed.
				if(logo==null){
					logo = ImageIO.read(new File(syoldfile));
				}
				int lw = logo.getWidth(null);
				int lh = logo.getHeight(null);	
				int sw = (width-lw)/2;
				int sh = (height-lh)/2;
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,alpha));
				g.drawImage(logo,sw,sh,lw,lh,null);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
				g.dispose();
				FileOutputStream oss = new FileOutputStream(temp);
				JPEGImageEncoder encoders = JPEGCodec.createJPEGEncoder(oss);
				encoders.encode(image);
			}	catch(Exception e){e.getMessage();}
		
	}
	
	/**
	 * 给一个图片添加水印，但是可以自主设定计算BufferedImage的Graphics2D的起始位置
	 * @param oldfile
	 * @param newfile
	 * @param syoldfile
	 * @param t total从1到9 可选!
	 * @param to alpha
	 */
	public static void Imagese(String oldfile,String newfile,String syoldfile,int t,float to){
		String  filename = oldfile.substring(oldfile.lastIndexOf(".")+1);
		String temp = newfile;
		float alpha = to;
		try{
			Image img;
			if(!filename.equals("jpg")) {
				// Same path reuse as the text overload: newfile holds the converted copy and is
				// overwritten at the end.
				toReduce(oldfile,newfile);
				 img = ImageIO.read(new File(temp)); 
				}else {
					img = ImageIO.read(new File(oldfile));
				}
			int width = img.getWidth(null);
			int height = img.getHeight(null);
			int ws = width/3;
			int hs = height/3;
			BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(img,0,0,width,height,null);
			if(logo==null){
				logo = ImageIO.read(new File(syoldfile));
			}
			int lw = logo.getWidth(null);
			int lh = logo.getHeight(null);	
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,alpha));
			// This draw happens for every t before the switch, so any t outside 1 to 9 leaves only
			// this placement.
			g.drawImage(logo,null,null);
			// t picks a cell of a 3x3 grid, row by row: for a 900x600 image ws is 300 and hs is
			// 200, so t = 6 places the logo's top-left at (600, 200).
			switch (t){
			case 1:g.drawImage(logo,0,0,lw,lh,null);
				   break;
			case 2:g.drawImage(logo,ws,0,lw,lh,null);
				   break;
			case 3:g.drawImage(logo,2*ws,0,lw,lh,null);
				   break;
			case 4:g.drawImage(logo,0,hs,lw,lh,null);
				   break;
			case 5:g.drawImage(logo,ws,hs,lw,lh,null);
				   break;
			case 6:g.drawImage(logo,2*ws,hs,lw,lh,null);
				   break;
			case 7:g.drawImage(logo,0,2*hs,lw,lh,null);
				   break;
			case 8:g.drawImage(logo,ws,2*hs,lw,lh,null);
				   break;
			case 9:g.drawImage(logo,2*ws,2*hs,lw,lh,null);
			}
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
			g.dispose();
			FileOutputStream oss = new FileOutputStream(temp);
			JPEGImageEncoder encoders = JPEGCodec.createJPEGEncoder(oss);
			encoders.encode(image);
		}	catch(Exception e){e.getMessage();}
		
	}
	
	/**
	 * 对一段流加水印
	 * @param is
	 * @param os
	 * @param syoldfile2
	 * @param to
	 */
	public static void Imagese(InputStream is,OutputStream os,String syoldfile2,float to){
		String temp = "tmp";
		float alpha = to;
		try{
			Image img;
			// A stream ImageIO cannot decode yields null and returns quietly, with is still closed
			// in the finally block.
			img = ImageIO.read(is);
			if(img==null) return;
			
				int width = img.getWidth(null);
				int height = img.getHeight(null);
				
				BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.drawImage(img,0,0,width,height,null);
				
				// Like the Image overload, this relies on logo loaded at class load and has no
				// path to fall back on.
				int lw = logo.getWidth(null);
				int lh = logo.getHeight(null);	
				int sw = (width-lw)/2;
				int sh = (height-lh)/2;
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,alpha));
				g.drawImage(logo,sw,sh,lw,lh,null);
				g.dispose();
				// Closing the input before encoding frees it early; the finally block closes it
				// again on both normal and failed runs.
				is.close();
				JPEGImageEncoder encoders = JPEGCodec.createJPEGEncoder(os);
				encoders.encode(image);
				// Flushes so buffered JPEG bytes reach the caller, who still owns and must close
				// os.
				os.flush();
			}	catch(Exception e){
				e.printStackTrace();
			    logger.error("error:",e);
			}
		finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("error:",e);
			}
		}
				
	}
	
	/**
	 * 做为压缩后图片的水印处理
	 * @param oldfile
	 * @param os
	 * @param syoldfile
	 * @param to
	 */
	
	public static void Imagese(String oldfile,OutputStream os,String syoldfile,float to){
		String  filename = oldfile.substring(oldfile.lastIndexOf(".")+1);
		String temp = "tmp";
		float alpha = to;
		try{
			Image img;
			if(!filename.equals("jpg")) {
				toReduce(oldfile,temp);
				 img = ImageIO.read(new File(temp)); 
				}else {
					File f = new File(oldfile);
					// A missing jpg file returns without writing anything to os, so the caller
					// receives an empty stream.
					if(!f.exists()) return;
					img = ImageIO.read(new File(oldfile));
				}
			// Also covers the converted "tmp" file being unreadable, which yields null rather than
			// an exception.
			if(img==null) return;
			int width = img.getWidth(null);
			int height = img.getHeight(null);
			
			BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(img,0,0,width,height,null);
			
			logger.info("syoldfile is "+ syoldfile);
			
			// logo is non-null after a successful class-load read, so syoldfile here, though
			// logged above, is read only as a fallback.
			if(logo==null){
				logo = ImageIO.read(new File(syoldfile));
			}
			int lw = logo.getWidth(null);
			int lh = logo.getHeight(null);	
			int sw = (width-lw)/2;
			int sh = (height-lh)/2;
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,alpha));
			g.drawImage(logo,sw,sh,lw,lh,null);
			g.dispose();
			JPEGImageEncoder encoders = JPEGCodec.createJPEGEncoder(os);
			encoders.encode(image);
		}	catch(Exception e){
			e.printStackTrace();
			e.getMessage();
			logger.error("error:",e);
			}
				
	}

	public static void main(String[] args) {
		ImageOperation io = new ImageOperation();
	 	io.Imagefont("e:/work/ccb3/img/rmb.jpg","e:/work/ccb3/img/rmb3.jpg","fuck",0.3f);
	 	
	 	// t is 50 here, which matches no switch case, so only the unconditional draw before the
	 	// switch applies.
	 	Imagese("e:/work/ccb3/img/rmb.jpg","e:/work/ccb3/img/rmb2.jpg","e:/work/ccb3/img/jzm.jpg",50,0.1f);
	 	File f = new File("d:/ccb/Winter.jpg");
	 	Imagese(f,
	 			"d:/ccb/winter2.jpg",
	 			"d:/ccb/watermark.png",
	 			0.3f);
	}

}
