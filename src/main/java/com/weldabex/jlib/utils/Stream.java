/*
 * Static file helpers that address three storage places by a type code: a plain filesystem path, a
 * name in the app's private files directory, and a read-only asset in the package. Writable and
 * asset access go through the shared _context, so setContext must come before those types are
 * used. Failures come back as false, -1 or null rather than as exceptions. The same type codes
 * drive bitmap loading, and createTextBitmap renders text with a chosen font into a fitted bitmap.
 */
package com.weldabex.jlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Stream
{
    /**
     * An absolute path is used as given, a writable name is resolved inside the private files
     * directory, and an internal name is an asset path, which only the read methods accept.
     */
    public static final int TYPE_ABSOLUTE = 0;
    public static final int TYPE_WRITABLE = 1;
    public static final int TYPE_INTERNAL = 2;

    /**
     * Every TYPE_WRITABLE and TYPE_INTERNAL branch dereferences this, so it must be set before any
     * such call.
     */
    public static Context _context;

    public static Context getContext() {
        return _context;
    }

    public static void setContext(Context context) {
        _context = context;
    }

    public static boolean create(String filename,int type)
    {
        // Opening for output and closing at once leaves an empty file, truncating any existing
        // one; TYPE_INTERNAL and unknown types return false.
        boolean isOK = true;

        switch (type)
        {
            case TYPE_ABSOLUTE:
                try
                {
                    FileOutputStream fos = new FileOutputStream(filename);
                    fos.close();
                }
                catch (Exception e)
                {
                    isOK = false;
                }
                break;

            case TYPE_WRITABLE:
                try
                {
                    FileOutputStream fos = _context.openFileOutput(filename,Context.MODE_PRIVATE);
                    fos.close();
                }
                catch (Exception e)
                {
                    isOK = false;
                }
                break;

            default:
                isOK = false;
                break;
        }

        return isOK;
    }

    public static boolean remove(String filename,int type)
    {
        // Starts false so TYPE_INTERNAL and unknown types, which match no case, report failure; a
        // missing file also gives false.
        boolean isOK = false;

        switch (type)
        {
            case TYPE_ABSOLUTE:
                File file = new File(filename);
                isOK = file.delete();
                break;

            case TYPE_WRITABLE:
                isOK = _context.deleteFile(filename);
                break;
        }

        return isOK;
    }

    public static boolean save(String filename,int size,byte[] data,int type)
    {
        boolean isOK = true;

        switch (type)
        {
            case TYPE_ABSOLUTE:
                try (FileOutputStream fos = new FileOutputStream(filename))
                {
                    // Writes only the first size bytes, replacing the file's contents; a size
                    // beyond data.length throws and is reported as false.
                    fos.write(data, 0, size);
                }
                catch (Exception e)
                {
                    isOK = false;
                }
                break;

            case TYPE_WRITABLE:
                try (FileOutputStream fos = _context.openFileOutput(filename,Context.MODE_PRIVATE))
                {
                    fos.write(data, 0, size);
                }
                catch (Exception e)
                {
                    isOK = false;
                }
                break;

            default:
                isOK = false;
                break;
        }

        return isOK;
    }

    public static boolean move(String srcname,String dstname,int srctype,int dsttype)
    {
        // Only renames, never copies, so the result is what File.renameTo reports; a missing
        // source, a directory, an internal type or an unknown type ends at false.
        switch (srctype)
        {
            case TYPE_ABSOLUTE:
                switch (dsttype)
                {
                    case TYPE_ABSOLUTE:
                    {
                        File src = new File(srcname);
                        if (src.exists() && src.isFile()) {
                            return src.renameTo(new File(dstname));
                        }
                        break;
                    }

                    case TYPE_WRITABLE:
                    {
                        File src = new File(srcname);
                        if (src.exists() && src.isFile()) {
                            return src.renameTo(_context.getFileStreamPath(dstname));
                        }
                        break;
                    }
                }
                break;

            case TYPE_WRITABLE:
                switch (dsttype)
                {
                    case TYPE_ABSOLUTE:
                    {
                        File src = _context.getFileStreamPath(srcname);
                        if (src.exists() && src.isFile()) {
                            return src.renameTo(new File(dstname));
                        }
                        break;
                    }

                    case TYPE_WRITABLE:
                    {
                        File src = _context.getFileStreamPath(srcname);
                        if (src.exists() && src.isFile()) {
                            return src.renameTo(_context.getFileStreamPath(dstname));
                        }
                        break;
                    }
                }
                break;
        }

        return false;
    }

    public static int size(String filename,int type)
    {
        switch (type)
        {
            case TYPE_ABSOLUTE: {
                final File file = new File(filename);
                // File.length returns 0 for a file that does not exist, so a missing absolute or
                // writable file reports 0 rather than -1; the int cast wraps lengths above
                // Integer.MAX_VALUE.
                return (int) file.length();
            }

            case TYPE_WRITABLE: {
                File file = _context.getFileStreamPath(filename);
                return (int)file.length();
            }

            case TYPE_INTERNAL: {
                try
                {
                    InputStream in = _context.getAssets().open(filename);
                    // available() is taken as the asset's size; a missing asset throws and ends at
                    // -1.
                    int size = in.available();
                    in.close();
                    return size;
                }
                catch (Exception e) {
                    // leave blank
                    break;
                }
            }
        }

        return -1;
    }

    public static int load(String filename,int size,byte[] data,int type)
    {
        // Stays -1 unless a read completes, and a read at the end of the stream also gives -1.
        int length = -1;

        switch (type)
        {
            case TYPE_ABSOLUTE:
                try
                {
                    FileInputStream fis = new FileInputStream(filename);
                    // One read call may return fewer than size bytes, so callers compare the
                    // result with size, as loadStr does.
                    int read = fis.read(data, 0, size);
                    fis.close();
                    length = read;
                }
                catch (Exception e)
                {
                }
                break;

            case TYPE_WRITABLE:
                try
                {
                    FileInputStream fis = _context.openFileInput(filename);
                    int read = fis.read(data, 0, size);
                    fis.close();
                    length = read;
                }
                catch (Exception e)
                {
                }
                break;

            case TYPE_INTERNAL:
                try
                {
                    InputStream fis = _context.getAssets().open(filename);
                    int read = fis.read(data, 0, size);
                    fis.close();
                    length = read;
                }
                catch (Exception e)
                {
                }
                break;
        }

        return length;
    }

    public static String fullpath(String filename,int type)
    {
        switch (type)
        {
            case TYPE_ABSOLUTE:
                break;

            case TYPE_WRITABLE:
                filename = _context.getFileStreamPath(filename).getAbsolutePath();
                break;

            case TYPE_INTERNAL:
                // Prefixes only once: "img/a.png" becomes "assets/img/a.png" while "assets/a.png"
                // is kept as is.
                if (!filename.startsWith("assets/")) {
                    filename = "assets/" + filename;
                }
                break;

            default:
                filename = null;
                break;
        }

        return filename;
    }

    public static String loadStr(String filename,int type)
    {
        String s = null;
        // Combines size and load: -1 gives null, 0 gives an empty string without reading, and a
        // short read gives null; bytes are decoded with the platform default charset.
        int size = size(filename, type);

        if (size >= 0)
        {
            // Because size reports 0 for a missing absolute or writable file, such a file yields
            // "" rather than null.
            if (size == 0) {
                s = "";
            } else {
                final byte[] data = new byte[size];
                int real = load(filename, size, data, type);

                if (real == size) {
                    s = new String(data);
                }
            }
        }

        return s;
    }

    /**
     * Copies in 4096-byte chunks until read returns 0 or -1 and returns the byte total, or -1 on
     * an IOException; neither stream is closed here, so the caller keeps ownership.
     */
    public static int copy(InputStream is,OutputStream os)
    {
        int size = 0;
        byte[] data = new byte[4096];
        int read;

        try
        {
            while ((read = is.read(data)) > 0)
            {
                os.write(data, 0, read);
                size += read;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            size = -1;
        }

        return size;
    }

    public static int copy(String srcname,String dstname,int srctype,int dsttype)
    {
        // Only a caught exception, such as a failure to open either stream, leads to the next
        // location being tried with the same name; a copy that gets going returns its result at
        // once, even -1. For example, a missing absolute source with a writable destination is
        // retried with srcname as a private file, then as an asset.
        switch (srctype)
        {
            case TYPE_ABSOLUTE:
                switch (dsttype)
                {
                    case TYPE_ABSOLUTE:
                        try (InputStream is = new FileInputStream(srcname);
                             OutputStream os = new FileOutputStream(dstname))
                        {
                            return copy(is,os);
                        }
                        catch (Exception e)
                        {
                            // leave blank
                        }
                        break;

                    case TYPE_WRITABLE:
                        try (InputStream is = new FileInputStream(srcname);
                             OutputStream os = _context.openFileOutput(dstname,Context.MODE_PRIVATE))
                        {
                            return copy(is,os);
                        }
                        catch (Exception e)
                        {
                            // leave blank
                        }
                        break;
                }
                // falls through: the source is tried as a writable file next

            case TYPE_WRITABLE:
                switch (dsttype)
                {
                    case TYPE_ABSOLUTE:
                        try (InputStream is = _context.openFileInput(srcname);
                             OutputStream os = new FileOutputStream(dstname))
                        {
                            return copy(is,os);
                        }
                        catch (Exception e)
                        {
                            // leave blank
                        }
                        break;

                    case TYPE_WRITABLE:
                        try (InputStream is = _context.openFileInput(srcname);
                             OutputStream os = _context.openFileOutput(dstname, Context.MODE_PRIVATE))
                        {
                            return copy(is,os);
                        }
                        catch (Exception e)
                        {
                            // leave blank
                        }
                        break;
                }
                // falls through: the source is tried as an asset next

            case TYPE_INTERNAL:
                break;

            // An unknown source type is the only one rejected before any attempt.
            default:
                return -1;
        }

        // A dsttype of TYPE_INTERNAL or any unknown value matches nothing here or in the inner
        // switches, so it always ends at -1.
        switch (dsttype)
        {
            case TYPE_ABSOLUTE:
                try (InputStream is = _context.getAssets().open(srcname);
                     OutputStream os = new FileOutputStream(dstname))
                {
                    return copy(is,os);
                }
                catch (Exception e)
                {
                    // leave blank
                }
                break;

            case TYPE_WRITABLE:
                try (InputStream is = _context.getAssets().open(srcname);
                     OutputStream os = _context.openFileOutput(dstname, Context.MODE_PRIVATE))
                {
                    return copy(is,os);
                }
                catch (Exception e)
                {
                    // leave blank
                }
                break;
        }

        return -1;
    }

    public static boolean rmrec(final File root)
    {
        // Deletes depth first, children before the directory; it stops at the first child that
        // fails, leaving later entries in place, and returns false for a missing root or when
        // listFiles returns null.
        if (root.exists())
        {
            if (root.isDirectory()) {
                final File[] files = root.listFiles();
                if (files == null) {
                    return false;
                }
                for (final File f : files) {
                    if (!rmrec(f)) {
                        return false;
                    }
                }
            }

            return root.delete();
        }

        return false;
    }

    public static Bitmap loadBitmap(String filename,int type)
    {
        // Stays null for an unknown type, a source that can't be opened, or data BitmapFactory
        // can't decode.
        Bitmap bmp = null;

        switch (type)
        {
            case TYPE_ABSOLUTE:
                try
                {
                    bmp = BitmapFactory.decodeFile(filename);
                }
                catch (Exception e) {
                    // leave blank
                }
                break;

            case TYPE_WRITABLE:
                try (InputStream is = _context.openFileInput(filename))
                {
                    bmp = BitmapFactory.decodeStream(is);
                }
                catch (Exception e) {
                    // leave blank
                }
                break;

            case TYPE_INTERNAL:
                try (InputStream is = _context.getAssets().open(filename))
                {
                    bmp = BitmapFactory.decodeStream(is);
                }
                catch (Exception e) {
                    // leave blank
                }
                break;
        }

        return bmp;
    }

    public static void freeBitmap(Bitmap bmp)
    {
        if (bmp != null) {
            // After recycle the pixel memory is released and the bitmap must not be drawn again.
            bmp.recycle();
        }
    }

    public static Bitmap newBitmap(int w, int h)
    {
        // ARGB_8888 takes 4 bytes per pixel, so 256x256 needs 262144 bytes.
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap createTextBitmap(String text,String filename,int size,int w,int h,int iminw,int imaxw,int iminh,int imaxh,int hAlign,int vAlign,int hSpacing,int vSpacing,int[] ret)
    {
        // Returns null without touching ret for empty text, a font that can't be loaded or a
        // non-positive final size; ret must hold at least six ints.
        if (text.length() == 0) {
            return null;
        }

        Typeface typeface;

        try {
            // A leading slash selects a font file on disk; any other name is an asset path.
            if (filename.startsWith("/")){
                typeface = Typeface.createFromFile(filename);
            } else {
                typeface = Typeface.createFromAsset(_context.getAssets(), filename);
            }
        } catch (RuntimeException e) {
            // A font that is missing or can't be read
            typeface = null;
        }

        if (typeface == null) {
            return null;
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(size);
        textPaint.setColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= 21) {
            // Letter spacing is in ems, so hSpacing 1 at text size 20 becomes 0.05; below API 21
            // hSpacing is ignored.
            textPaint.setLetterSpacing((float) hSpacing / size);
        }

        Layout.Alignment align;

        // hAlign 0 centers, negative aligns to the normal start and positive to the opposite side;
        // vAlign uses the same sign rule when y is chosen.
        if (hAlign == 0) {
            align = Layout.Alignment.ALIGN_CENTER;
        } else {
            align = ((hAlign < 0) ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE);
        }

        int rw, rh, bw, bh, x, y;

        bw = w;
        bh = h;

        // A negative w or h means auto-size; bw and bh become max(w, imaxw) and max(h, imaxh), and
        // a negative result means no cap.
        if (w < 0) {
            bw = Math.max(w,imaxw);
        }

        if (h < 0) {
            bh = Math.max(h,imaxh);
        }

        // The natural one-line width, capped at bw so longer text wraps. A negative bw is no cap.
        int dw = (int)Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));

        if (bw >= 0 && dw > bw) {
            dw = bw;
        }

        // rw is the layout width dw rather than the widest line, and rh is the bottom of the last
        // line.
        StaticLayout layout = new StaticLayout(text, textPaint, dw, align, 1.0f, vSpacing, false);
        rw = layout.getWidth();
        rh = layout.getLineBottom(layout.getLineCount() - 1);

        // Auto width is rw raised to iminw; auto height is rh raised to iminh, else capped by a
        // non-negative imaxh, so taller text is cropped. E.g. w=-1, imaxw=200 and a 350-pixel line
        // wrap to two lines; with 40-pixel lines rh=80, and imaxh=60 gives bh=60.
        bw = ((w >= 0) ? w : (rw < iminw ? iminw : rw));
        bh = ((h >= 0) ? h : (rh < iminh ? iminh : ((bh < 0) ? rh : (bh < rh ? bh : rh))));

        Log.e(String.format("text = %s, bw = %d, bh = %d, rw = %d, rh = %d", text, bw, bh, rw, rh));

        if (bw <= 0 || bh <= 0) {
            return null;
        }

        // Offsets can be negative: bw=300, rw=200 and hAlign 0 give x=50, while bh=60, rh=80 and
        // vAlign above 0 give y=-20, pushing the top 20 pixels out of the bitmap.
        x = ((hAlign == 0) ? (int)((bw - rw) * 0.5f) : ((hAlign < 0) ? 0 : (bw - rw)));
        y = ((vAlign == 0) ? (int)((bh - rh) * 0.5f) : ((vAlign < 0) ? 0 : (bh - rh)));

        Bitmap bmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.translate(x, y);
        layout.draw(canvas);

        // ret receives, in order, the bitmap size, the drawing offset and the layout size.
        ret[0] = bw;
        ret[1] = bh;
        ret[2] = x;
        ret[3] = y;
        ret[4] = rw;
        ret[5] = rh;

        Log.e(String.format("bw = %d, bh = %d, x = %d, y = %d, rw = %d, rh = %d", bw, bh, x, y, rw, rh));

        return bmp;
    }

    // ---------------------------------------------------------------------------------------------
    // native

    public static native String native_toPinyin(String s);
    /**
     * These are implemented in native code through JNI; calling one before the library that
     * provides it is loaded throws UnsatisfiedLinkError.
     */
    public static native double native_secTime(); // s
    public static native double native_millTime(); // ms
    public static native double native_macroTime();
}
