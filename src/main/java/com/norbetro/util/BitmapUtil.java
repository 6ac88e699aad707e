/*
 * Static helpers that build, combine and release Android bitmaps. They stack two images, render a
 * view or a range of list rows into an ARGB_8888 bitmap, fetch or decode images, and encode to
 * PNG. The builders draw onto a Canvas over a newly allocated bitmap and then recycle the inputs
 * they consumed, so a bitmap passed in as top, bottom, header or background is dead after the
 * call. Most failures become a null return instead of an exception.
 */
package com.norbetro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {
    /**
     * Stacks top above bottom in one new bitmap whose width is the larger or smaller of the two
     * widths. Only the image whose width differs is rescaled, and its height is scaled by the same
     * factor, truncated to int. Example with useLargerWidth true: top 200x100 and bottom 400x300
     * give width 400, top becomes 400x200, and the result is 400x500. Returns null if either input
     * is null or recycled, or if any step throws.
     */
    public static Bitmap mergeVertical(Bitmap top, Bitmap bottom, boolean useLargerWidth) {
        Bitmap merged = null;

        try {
            if(top != null && !top.isRecycled() && bottom != null && !bottom.isRecycled()) {
                int width;
                if(useLargerWidth) {
                    width = top.getWidth() > bottom.getWidth()?top.getWidth():bottom.getWidth();
                } else {
                    width = top.getWidth() < bottom.getWidth()?top.getWidth():bottom.getWidth();
                }

                Bitmap scaledBottom;
                Bitmap scaledTop;
                if(top.getWidth() != width) {
                    scaledTop = Bitmap.createScaledBitmap(top, width, (int)(1.0F * (float)top.getHeight() / (float)top.getWidth() * (float)width), false);
                    scaledBottom = bottom;
                } else if(bottom.getWidth() != width) {
                    scaledBottom = Bitmap.createScaledBitmap(bottom, width, (int)(1.0F * (float)bottom.getHeight() / (float)bottom.getWidth() * (float)width), false);
                    scaledTop = top;
                } else {
                    scaledBottom = bottom;
                    scaledTop = top;
                }

                int height = scaledTop.getHeight() + scaledBottom.getHeight();
                merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(merged);
                Rect topRect = new Rect(0, 0, scaledTop.getWidth(), scaledTop.getHeight());
                Rect bottomSource = new Rect(0, 0, scaledBottom.getWidth(), scaledBottom.getHeight());
                Rect bottomTarget = new Rect(0, scaledTop.getHeight(), width, height);
                canvas.drawBitmap(scaledTop, topRect, topRect, null);
                canvas.drawBitmap(scaledBottom, bottomSource, bottomTarget, null);
                // When no scaling happened, scaledTop is the same object as top, and scaledBottom
                // the same as bottom. recycleBitmap ignores bitmaps that are already recycled, so
                // the repeated calls do nothing extra.
                recycleBitmap(scaledBottom);
                recycleBitmap(scaledTop);
                recycleBitmap(top);
                recycleBitmap(bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            merged = null;
        }

        return merged;
    }

    public static Bitmap captureView(View view) {
        return captureViewFull(view, null, 0, false);
    }

    public static Bitmap captureViewWithBackground(View view, int backgroundColor) {
        return captureViewFull(view, null, backgroundColor, false);
    }

    /**
     * Lays the view out from the origin at the given size, then builds and returns its drawing
     * cache. The cache can be null, and captureListView then skips that row.
     */
    private static Bitmap layoutAndGetDrawingCache(View view, int width, int height) {
        view.layout(0, 0, width, height);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * captureView, captureViewWithBackground and this method all delegate to captureViewFull with
     * no background bitmap. They differ only in the fill colour and in whether the height is
     * limited.
     */
    public static Bitmap captureViewScaled(View view, int backgroundColor, boolean limitHeight) {
        return captureViewFull(view, null, backgroundColor, limitHeight);
    }

    /**
     * For a ScrollView the height is the sum of its children's heights, so content scrolled out of
     * sight is captured as well; any other view uses its own height. Returns null for a null view
     * or one with zero width or height. An exception is caught and the bitmap built so far,
     * possibly null, is returned.
     */
    public static Bitmap captureViewFull(View view, Bitmap background, int backgroundColor, boolean limitHeight) {
        if(view != null && view.getWidth() != 0 && view.getHeight() != 0) {
            Bitmap bitmap = null;

            try {
                int width = view.getWidth();
                int height = 0;
                if(view instanceof ScrollView) {
                    for(int index = 0; index < ((ScrollView)view).getChildCount(); ++index) {
                        height += ((ScrollView)view).getChildAt(index).getHeight();
                    }
                } else {
                    height = view.getHeight();
                }

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The background bitmap is drawn unscaled at the top-left and then recycled. A
                // nonzero backgroundColor is painted over the whole canvas after it, and the view
                // is drawn last, on top of both.
                if(background != null) {
                    canvas.drawBitmap(background, 0.0F, 0.0F, null);
                    recycleBitmap(background);
                }

                if(backgroundColor != 0) {
                    canvas.drawColor(backgroundColor);
                }

                view.draw(canvas);
                if(limitHeight) {
                    // keep the height between two thirds of the screen and twice the screen
                    int minHeight = DisplayUtils.getScreenHeight() * 2 / 3;
                    int maxHeight = DisplayUtils.getScreenHeight() * 2;
                    // With a 1920-pixel screen the allowed range is 1280 to 3840. A 5000-pixel
                    // capture keeps only its top 3840 rows. An 800-pixel capture is extended to
                    // 1280, with the extra rows filled by backgroundColor, or left transparent
                    // when that is 0.
                    if(height > maxHeight || height < minHeight) {
                        int targetHeight = minHeight;
                        if(height >= minHeight) {
                            if(height > maxHeight) {
                                targetHeight = maxHeight;
                            } else {
                                targetHeight = height;
                            }
                        }

                        Bitmap resized = Bitmap.createBitmap(width, targetHeight, Bitmap.Config.ARGB_8888);
                        Canvas resizedCanvas = new Canvas(resized);
                        if(backgroundColor != 0) {
                            resizedCanvas.drawColor(backgroundColor);
                        }

                        resizedCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                        recycleBitmap(bitmap);
                        bitmap = resized;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Renders adapter rows firstPosition through lastPosition, inclusive, at the list's width
     * below an optional header, whether or not those rows are on screen. A negative first becomes
     * 0, and a last of -1 or past the end becomes the final row. Each row comes from a fresh
     * getView with no recycled view. Only Error, such as running out of memory, is caught and
     * turned into null; exceptions such as a missing adapter reach the caller.
     */
    public static Bitmap captureListView(ListView listView, int firstPosition, int lastPosition, Bitmap header, Bitmap background) {
        Bitmap result;
        if(listView == null) {
            result = null;
        } else {
            try {
                ListAdapter adapter = listView.getAdapter();
                int count = adapter.getCount();
                if(firstPosition < 0) {
                    firstPosition = 0;
                }

                if(lastPosition == -1 || lastPosition > count - 1) {
                    lastPosition = count - 1;
                }

                int width = listView.getWidth();
                int headerHeight;
                int totalHeight;
                if(header != null) {
                    headerHeight = header.getHeight();
                    totalHeight = headerHeight;
                } else {
                    headerHeight = 0;
                    totalHeight = 0;
                }

                List<View> itemViews = new ArrayList<>(count);
                for(; firstPosition <= lastPosition; ++firstPosition) {
                    View itemView = adapter.getView(firstPosition, null, listView);
                    // The width is fixed to the list's width and the height is unconstrained, so
                    // each row reports its full natural height. Those heights, plus the header
                    // height, size the result.
                    itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    itemViews.add(itemView);
                    totalHeight += itemView.getMeasuredHeight();
                }

                result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                if(background != null) {
                    canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()),
                            new Rect(0, 0, width, totalHeight), null);
                    recycleBitmap(background);
                }

                int top = 0;
                if(header != null) {
                    canvas.drawBitmap(header, 0.0F, 0.0F, null);
                    recycleBitmap(header);
                    top = headerHeight;
                }

                // Rows are drawn in order, each starting where the previous one ended. A row whose
                // drawing cache is null leaves a blank band of its height.
                for(int index = 0; index < itemViews.size(); ++index) {
                    View itemView = itemViews.get(index);
                    int itemHeight = itemView.getMeasuredHeight();
                    Bitmap itemBitmap = layoutAndGetDrawingCache(itemView, width, itemHeight);
                    if(itemBitmap != null) {
                        canvas.drawBitmap(itemBitmap, 0.0F, top, null);
                    }

                    top += itemHeight;
                }

                canvas.save(31);
                canvas.restore();
            } catch (Error e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    /**
     * Uses a 5-second connect timeout and decodes the body only on response code 200. Any other
     * code, an undecodable body or any exception gives null. The input stream is closed in finally
     * on every path.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        InputStream stream = null;
        Bitmap bitmap = null;

        try {
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            if(connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(stream);
                return bitmap;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeQuietly(stream);
        }
    }

    public static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        if(data != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                ;
            }
        }

        return bitmap;
    }

    /**
     * Null and already-recycled bitmaps are ignored, so callers may release the same bitmap more
     * than once.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * PNG is lossless and ignores the quality argument. A null bitmap gives null.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] bytes = null;
        if(bitmap == null) {
            return bytes;
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bytes = stream.toByteArray();
            return bytes;
        }
    }
}
