/*
 * Runs a detector on a private copy of a bitmap and turns what it finds into per-face state:
 * boxes, the c(), d() and e() angle values, ten-point landmark lists, a computed anchor point per
 * face, flags and optional color statistics. detectFaces starts a run, and the listener passed to
 * f(...) does the work: it sorts the results, rebuilds the parallel per-face lists and asks the
 * board's items to refresh. When nothing is found it can retry on rotated copies. The lists share
 * one index order, so the projection, size and angle helpers give useful results only after a
 * successful run has filled them, and faceIndex picks the face that several helpers read.
 * Comma-separated corrections on the owning VideoButton shift, rotate and resize those results,
 * and a centered or landscape flag picks the image, GIF or video layout used for projection.
 */
package com.minevan.videoboard;

import C1.g_2;

import U1.f_2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FaceAnalyzer {
    int faceCount=0;
    ArrayList history= new ArrayList();
    List cachedFaces= null;
    Bitmap bitmap=null;
    Bitmap previewBitmap=null;
    Bitmap thumbnail = null;
    /**
     * Results of the last run, sorted in the callback; every per-face list below follows this
     * index order. Set to null when a run without recovery finds nothing.
     */
    List faces=null;
    /**
     * One Boolean per detected face, rebuilt as all false by each run and cleared again by
     * clearFaceFlags or clearFaceFlag; findFirstPendingFace scans it for the first entry still
     * false.
     */
    ArrayList faceFlags= null;
    /**
     * Holds arrays of eight doubles from sampleColorStats or sampleImageColors: red, green and
     * blue means, mean brightness, then the four matching standard deviations.
     */
    ArrayList metrics=null;
    /**
     * Counts the rotated retries already made in the current recovering run, from 0 to 3.
     * detectFaces shows the progress dialog only when it is 0, so the recursive retries reuse the
     * first dialog.
     */
    int rotationStep=0;
    MyImageView imageView=null;
    VideoButton imageState=null;
    boolean detecting=false;
    boolean ready=false;
    /**
     * These four are overwritten for each face in the detection loop, so after a run they hold the
     * last face's box and its c(), d() and e() values; the center code reads rollAngle and
     * pitchAngle while they still belong to the current face.
     */
    Rect faceRect=null;
    float rollAngle=0;
    float pitchAngle=0;
    float yawAngle=0;
    /**
     * Factor from bitmap pixels to preview pixels. The constructor sets it from previewWidth or
     * previewHeight, and the detection callback recomputes it when a face is found on a rotated
     * copy.
     */
    float scale=1;
    /**
     * Offset of the bitmap inside the frame, added (times zoom) in the centered and video
     * projection branches. The video branch of toViewPoint overwrites both fields, so
     * toScreenPoint's video branch uses whatever the constructor or the last toViewPoint call left
     * there.
     */
    int offsetX=0;
    int offsetY=0;
    int panX =0;
    int panY=0;
    /**
     * Together with landscape this picks one of three projection branches: neither set uses
     * imageState.imageView, centered uses imageState.gifPlayer, and landscape alone uses
     * imageState.videoView. centered is tested first, so an analyzer with both flags takes the GIF
     * branch.
     */
    boolean centered=false;
    /**
     * Set true as each face is stored and set false only when a run without recovery finds no
     * face; imageState.hasLandmarks follows it.
     */
    boolean hasFaces=false;
    boolean landscape=false;
    boolean drawEnabled=false;


    MainActivity activity;
    /**
     * One ten-entry list per face in fixed order: entries 0 to 9 come from f.f(4), f.f(10),
     * f.f(6), f.f(3), f.f(9), f.f(5), f.f(11), f.f(1), f.f(7) and f.f(0). getUpperWidth and
     * computeRollAngle read entries 0 and 1, getLowerWidth reads 3 and 4, and toScreenPoint
     * anchors on entry 2. An entry is null when f.f returned null.
     */
    ArrayList landmarkLists=new ArrayList();
    /**
     * Selects the face that computeFaceSize, computeFaceScale, computeRollAngle and the saved
     * rotation and size corrections refer to; every run that finds a face resets it to 0.
     */
    int faceIndex=0;
    /**
     * Per-face c(), d() and e() values stored as boxed Floats, parallel to faces; the float casts
     * in the size and angle helpers unbox them.
     */
    ArrayList rollList=new ArrayList();
    ArrayList pitchList=new ArrayList();
    ArrayList yawList=new ArrayList();
    ArrayList boxes= new ArrayList();
    int faceCounter=0;
    int selectedIndex=-1;
    /**
     * Last mouth ratio from the center code: the two distances from f.f(5) and f.f(11) to f.f(0),
     * summed, over the f.f(5) to f.f(11) width. drawLandmarks prints it as m=. It changes only for
     * faces under 36 degrees of pitch on analyzers that are not centered.
     */
    float ratio=0;
    float zoom=1;
    /**
     * Size of the bitmap once fitted into the frame, set in the constructor; the video branch of
     * toViewPoint uses them to recompute offsetX and offsetY.
     */
    int previewHeight=1;
    int previewWidth=1;
    /**
     * Per-face anchor as int[]{x, y} in bitmap pixels, computed in the detection loop and read by
     * toViewPoint.
     */
    ArrayList centers=new ArrayList ();
    /**
     * Set by sampleColorStats: the mean brightness of the finally kept samples, and 0.5 and 1.5
     * times the first mean as bounds. drawLandmarks prints all three; sampleImageColors leaves
     * them untouched.
     */
    double averageBrightness=0;
    int minBrightness=0;
    int maxBrightness=255;
    /**
     * Estimates the face size for faceIndex as (distance of landmark entries 0 and 1 plus half the
     * distance of entries 3 and 4) times cos(roll) over cos(pitch), then applies the per-face size
     * correction. Example: widths 200 and 100 with roll and pitch 0 give 250; a correction of 10
     * turns that into 225 on a layer above 1 and 275 otherwise. If anything in the try throws, the
     * value r_size held at that moment is returned, 100 if the first line failed.
     */
    float computeFaceSize() {

        float r_size = 100;
        try {
            r_size = (float) ((getUpperWidth() + (float) (0.5 * getLowerWidth())) * Math.cos(((float) rollList.get(faceIndex)) * (3.14) / (180)) / (float) Math.cos(((float) pitchList.get(faceIndex)) * (3.14) / (180)));

            if (getScaleOffset() != 0) {
                if (imageState.layer > 1) {
                    r_size = r_size * (1 - ((float) getScaleOffset() / (100)));
                } else {
                    r_size = r_size * (1 + ((float) getScaleOffset() / (100)));

                }
            }


        } catch (Exception e) {
        }

        return r_size;
    }

    /**
     * Returns the face box height for faceIndex, scaled by a factor picked from 5-degree bands of
     * the absolute pitch, then from bands of the absolute yaw, then by the size correction as in
     * computeFaceSize. Example: height 300 with pitch 20 falls in the band below 22.5 and becomes
     * about 291.1; a yaw of 50 then multiplies by 1.021 to about 297.2. If the box cannot be read,
     * the start value 100 is scaled instead.
     */
    float computeFaceScale() {

        float r_ratio = 100;
        try {
            int w=((U1.a_2) faces.get(faceIndex)).a().right-((U1.a_2) faces.get(faceIndex)).a().left;
            r_ratio = (float) (((U1.a_2) faces.get(faceIndex)).a().bottom-((U1.a_2) faces.get(faceIndex)).a().top);


        } catch (Exception e) {
        }

        // The band lookups sit outside the try, so pitchList and yawList must hold an entry at
        // faceIndex or the exception reaches the caller. Bands are tested from the smallest bound
        // up, so the first bound above the absolute value decides; 87.5 and above takes the last
        // factor.
        if (Math.abs((float) pitchList.get(faceIndex))<(float) 2.5) {r_ratio = r_ratio*(float) (1);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 7.5) {r_ratio = r_ratio*(float) (1);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 12.5) {r_ratio = r_ratio*(float) (0.98722416);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 17.5) {r_ratio = r_ratio*(float) (0.97254);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 22.5) {r_ratio = r_ratio*(float) (0.9703196);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 27.5) {r_ratio = r_ratio*(float) (0.9883721);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 32.5) {r_ratio = r_ratio*(float) (0.9770115);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 37.5) {r_ratio = r_ratio*(float) (0.98607886);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 42.5) {r_ratio = r_ratio*(float) (0.950783);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 47.5) {r_ratio = r_ratio*(float) (0.94);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 52.5) {r_ratio = r_ratio*(float) (0.92);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 57.5) {r_ratio = r_ratio*(float) (0.92);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 62.5) {r_ratio = r_ratio*(float) (0.9433962);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 67.5) {r_ratio = r_ratio*(float) (0.99415207);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 72.5) {r_ratio = r_ratio*(float) (1.0216346);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 77.5) {r_ratio = r_ratio*(float) (1.0316346);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 82.5) {r_ratio = r_ratio*(float) (1.046798);}
        else  if (Math.abs((float) pitchList.get(faceIndex))<(float) 87.5) {r_ratio = r_ratio*(float) (1.1125654);}
        else {r_ratio = r_ratio*(float) (1.1580381);}



        if (Math.abs((float) yawList.get(faceIndex))<(float) 42.5 ) {r_ratio = r_ratio* (float) (1);}
        else   if (Math.abs((float) yawList.get(faceIndex))<(float) 67.5 ) {r_ratio = r_ratio* (float) (1.021);}
        else   if (Math.abs((float) yawList.get(faceIndex))<(float) 72.5 ) {r_ratio = r_ratio* (float) (1);}
        else   if (Math.abs((float) yawList.get(faceIndex))<(float) 77.5 ) {r_ratio = r_ratio* (float) (1.074);}
        else {r_ratio = r_ratio* (float) (1.021);}

        if (getScaleOffset() != 0) {
            if (imageState.layer > 1) {
                r_ratio = r_ratio * (1 - ((float) getScaleOffset() / (100)));
            } else {
                r_ratio = r_ratio * (1 + ((float) getScaleOffset() / (100)));
            }
        }

        return r_ratio;
    }

    /**
     * Decides whether pixel (x, y) lies in the sampling region of face f, as the union of three
     * landmark tests. f.d() picks the variant: within 20 either way all three use their full
     * radius; below -20 the f.f(1) test uses a third of radius1; above 20 the f.f(7) test uses a
     * third of radius7. Example: radius1 90 with f.d() at -30 leaves a 30-pixel disc around
     * f.f(1). Any exception yields false.
     */
    boolean matchesRegion(U1.a_2 f, int x, int y,int radius, int mean, int radius1, int radius7) {
        boolean result = false;
        try {

            if (Math.abs(f.d()) <= 20) {
                result = (isNearLandmark6(f, x, y,radius,mean)
                        || isNearLandmark1(f, x, y, radius1) || isNearLandmark7(f, x, y, radius7));

            } else if (f.d() < -20) {
                result = (isNearLandmark6(f, x, y,radius,mean)
                        || isNearLandmark7(f, x, y,radius7) || isNearLandmark1(f, x, y,radius1/3) );

            } else if (f.d() > 20) {
                result = (isNearLandmark6(f, x, y,radius,mean)
                        || isNearLandmark1(f, x, y, radius1) || isNearLandmark7(f, x, y, radius7/3) );
            }
        }
        catch (Exception e) {}
        return result;
    }

    /**
     * True when (x, y) is within radius pixels of f.f(1), using the truncated distance from
     * pixelDistance; a missing point makes the lookup throw and the result stays false.
     */
    boolean isNearLandmark1(U1.a_2 f, int x, int y, int radius) {

        boolean result = false;
        try {


            int d1 = pixelDistance(x, y, (int) f.f(1).a().x, (int) f.f(1).a().y);


            result = d1 <= radius;
        }
        catch (Exception e){}
        return  result;
    }
    /**
     * True when (x, y) is within 70 percent of radius from f.f(6) and above the row mean (smaller
     * y). When f.d() is beyond 20 either way, only the half on one side of the point counts: right
     * of its x for values below -20, left of it for values above 20.
     */
    boolean isNearLandmark6(U1.a_2 f, int x, int y, int radius, int mean) {
        boolean result = false;
        try {

            int dist = pixelDistance(x, y, (int) f.f(6).a().x, (int) f.f(6).a().y);

            if (dist <= (int) (0.7 * radius) && y < mean) {


                if (Math.abs(f.d()) <= 20) {
                    result = true;

                } else if (f.d() < -20 && x > f.f(6).a().x) {
                    result = true;

                } else if (f.d() > 20 && x < f.f(6).a().x) {
                    result = true;
                }
            }
        }
        catch (Exception e){}

    return  result;
    }
    /**
     * Plain disc test around f.f(7) with the given radius; a failed lookup gives false.
     */
    boolean isNearLandmark7(U1.a_2 f, int x, int y, int radius) {
        boolean result = false;
        try {


            int dist = pixelDistance(x, y, (int) f.f(7).a().x, (int) f.f(7).a().y);


            if (dist <= radius) {



                result = true;

            }
        }
        catch (Exception e){}
        return  result;
    }

    /**
     * Each rotation returns a new bitmap and leaves source as it is; the filter flag smooths
     * resampling. The 90-degree variants swap width and height, and the detection callback
     * recomputes the layout from the rotated size when a retry finds a face.
     */
    Bitmap rotate180( Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.setRotate(180);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    Bitmap rotate90( Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    Bitmap rotateMinus90( Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.setRotate(-90);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Measures color statistics for one face in four passes over the bitmap, limited to pixels
     * that matchesRegion accepts. Pass one averages mid-brightness samples on a coarse grid; pass
     * two widens the brightness range when that gave five or fewer; pass three keeps only
     * finer-grid samples close in color and brightness to that first average and averages them
     * again; pass four measures standard deviations around the new averages. It also sets
     * averageBrightness, minBrightness and maxBrightness, and may paint debug points into the
     * bitmap.
     */
    double[] sampleColorStats(U1.a_2 face, int radius, int mean, int radius1, int radius7) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        double r_s = 0;
        double r_s2 = 0;
        double r_s3 = 0;
        averageBrightness = 0;
        // The grid step scales with the region size: radius 100 gives 5, so passes one and two
        // visit every 10th column and row and passes three and four every 5th; any radius under 20
        // gives step 1.
        int r_step = radius / 20;
        int cnt = 0;
        if (r_step == 0) {
            r_step = 1;
        }


        int bright = 0;
        int rSum = 0;
        int gSum = 0;
        int bSum = 0;
        int bAvgLow = 80;
        int bAvgHigh = 220;
        for (int i = 0; i < w; i += r_step * 2) {
            for (int j = 0; j < h; j += r_step * 2) {

                if (matchesRegion(face, i, j, radius, mean, radius1, radius7)) {

                    int pixel = bitmap.getPixel(i, j);
                    int[] rgb = toRgb(pixel);
                    r_s = rgb[0];
                    r_s2 = rgb[1];
                    r_s3 = rgb[2];
                    // Weighted brightness with weights 0.21, 0.71 and 0.08. Example: 0xFF336699
                    // splits into 51, 102 and 153, giving 10.71 + 72.42 + 12.24, truncated to 95,
                    // which passes the 80 to 220 window.
                    int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));

                    if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {
                        // A pixel value of exactly 0, all channels and alpha zero, is not counted;
                        // any other pixel with the same channels, such as opaque black, can still
                        // be.
                        if (pixel != 0) {

                            cnt++;
                            rSum += r_s;
                            gSum += r_s2;
                            bSum += r_s3;
                            bright += (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));

                        }

                    }
                }
            }
        }

        double rAvg;
        double gAvg;
        double bAvg;
        // More than five samples are needed to use the first mean directly; otherwise the fallback
        // below reruns the coarse grid with every brightness allowed.
        if (cnt > 5) {
            rAvg = rSum / (double) cnt;
            gAvg = gSum / (double) cnt;
            bAvg = bSum / (double) cnt;
            averageBrightness = bright / (double) cnt;
        } else {
            // too few mid-tone samples: widen the brightness range and sample again
            bAvgLow = 0;
            // The widened window stays in force for passes three and four as well, since they test
            // the same two variables.
            bAvgHigh = 256;

            for (int i = 0; i < w; i += r_step * 2) {
                for (int j = 0; j < h; j += r_step * 2) {

                    if (matchesRegion(face, i, j, radius, mean, radius1, radius7)) {

                        int pixel = bitmap.getPixel(i, j);
                        int[] rgb = toRgb(pixel);
                        r_s = rgb[0];
                        r_s2 = rgb[1];
                        r_s3 = rgb[2];

                        int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                        if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {

                            if (pixel != 0) {

                                cnt++;
                                // The counters and sums carry on from the first pass, so its
                                // samples enter these totals again together with the newly
                                // admitted ones.
                                rSum += r_s;
                                gSum += r_s2;
                                bSum += r_s3;
                                bright += (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));

                            }

                        }
                    }
                }
            }

            // Dividing by cnt + 1 keeps the divisor above zero even when no pixel matched; with
            // cnt 0 every mean comes out as 0.
            rAvg = rSum / (double) (cnt + 1);
            gAvg = gSum / (double) (cnt + 1);
            bAvg = bSum / (double) (cnt + 1);
            averageBrightness = bright / (double) (cnt + 1);
        }
        int rRef = (int) rAvg;
        int gRef = (int) gAvg;
        int bRef = (int) bAvg;
        // The brightness band for the later passes spans half to one and a half times the first
        // mean: a mean of 120 keeps samples strictly between 60 and 180.
        minBrightness=(int) (0.5*averageBrightness);
        maxBrightness=(int) (1.5*averageBrightness);

        int rDevH = 0;
        int gDevH = 0;
        int bDevH = 0;
        int cntH = 0;

        int bright2 = 0;
        // Pass three uses the finer step and keeps a sample only when its color is within distance
        // 70 of the first mean and its brightness lies strictly inside the band.
        for (int i = 0; i < w; i += r_step) {
            for (int j = 0; j < h; j += r_step) {

                if (matchesRegion(face, i, j, radius, mean, radius1, radius7)) {
                    int pixel = bitmap.getPixel(i, j);
                    int[] rgb = toRgb(pixel);
                    r_s = rgb[0];
                    r_s2 = rgb[1];
                    r_s3 = rgb[2];

                    int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                    if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {

                        if (pixel != 0) {
                            if (colorDistance3D(rgb[0], rgb[1], rgb[2], rRef, gRef, bRef) < 70) {
                                if ((rgb[0]*0.21 + rgb[1]*0.71+ rgb[2]*0.08)>minBrightness && (rgb[0]*0.21 + rgb[1]*0.71+ rgb[2]*0.08)<maxBrightness) {
                                    cntH++;
                                    rDevH += rgb[0];
                                    gDevH += rgb[1];
                                    bDevH += rgb[2];
                                    bright2 += (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                                }

                            }
                        }
                    }
                }
            }
        }

        rAvg = rDevH / (double) cntH;
        gAvg = gDevH / (double) cntH;
        bAvg = bDevH / (double) cntH;
        averageBrightness = bright2 / (double) cntH;

        long rDevH2 = 0;
        long gDevH2 = 0;
        long bDevH2 = 0;
        long brDevH2 = 0;

        // cntH is reset because pass four counts the accepted samples again while summing squared
        // deviations.
        cntH = 0;


        for (int i = 0; i < w; i += r_step) {
            for (int j = 0; j < h; j += r_step) {
                if (matchesRegion(face, i, j, radius, mean, radius1, radius7)) {
                    int pixel = bitmap.getPixel(i, j);
                    int[] rgb = toRgb(pixel);
                    r_s = rgb[0];
                    r_s2 = rgb[1];
                    r_s3 = rgb[2];
                    int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                    if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {

                        if (pixel != 0 && colorDistance3D(rgb[0], rgb[1], rgb[2], rRef, gRef, bRef) < 70) {


                            if ((rgb[0]*0.21 + rgb[1]*0.71 + rgb[2]*0.08)>minBrightness && (rgb[0]*0.21 + rgb[1]*0.71 + rgb[2]*0.08)<maxBrightness) {
                                cntH++;
                                // Deviations are taken from the pass-three means truncated to int,
                                // while acceptance still uses the pass-one reference color and
                                // band, so pass four applies the same tests as pass three.
                                int g = rgb[0] - (int) rAvg;
                                int i2 = rgb[1] - (int) gAvg;
                                int j2 = rgb[2] - (int) bAvg;
                                int l = (int) ((rgb[0]*0.21 + rgb[1]*0.71 + rgb[2]*0.08)) - (int) averageBrightness;
                                rDevH2 += g*g;
                                gDevH2 += i2*i2;
                                bDevH2 += j2*j2;
                                brDevH2 += l*l;
                                // With showLandmarksColor set, each sample on even coordinates is
                                // marked by outcome: white when kept, yellow when outside the
                                // brightness band, green when zero or too far in color, blue below
                                // and red above the brightness window. Each mark goes through
                                // drawPoint, which replaces bitmap with an edited copy.
                                if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) { drawPoint(i, j, Color.WHITE); }
                            }
                            else {
                                if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) { drawPoint(i, j, Color.YELLOW); }
                            }

                        }
                        else {
                            if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) { drawPoint(i, j, Color.GREEN); }
                        }
                    }
                    else {
                        if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) {
                            if (avgColor<bAvgLow) {drawPoint(i, j, Color.BLUE);} else {drawPoint(i, j, Color.RED);}
                        }

                    }


                }

            }
        }


        double rAvgDev = 1;
        double gAvgDev = 1;
        double bAvgDev = 1;
        double brAvgDev = 1;

        // Without any kept sample the four deviations stay at 1 rather than 0.
        if (cntH > 0) {
            rAvgDev = Math.sqrt(rDevH2 / (double) cntH);
            gAvgDev = Math.sqrt(gDevH2 / (double) cntH);
            bAvgDev = Math.sqrt(bDevH2 / (double) cntH);
            brAvgDev = Math.sqrt(brDevH2 / (double) cntH);
        }






        return  new double[] {rAvg, gAvg, bAvg, averageBrightness, rAvgDev, gAvgDev, bAvgDev, brAvgDev};

    }

    /**
     * Runs the same four-pass statistics as sampleColorStats over the whole bitmap instead of a
     * face region, with the grid step taken from the width. Its brightness bounds are local, so
     * averageBrightness, minBrightness and maxBrightness keep their values. The detection callback
     * stores its result when no face turns up after all rotations.
     */
    double[] sampleImageColors() {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        double r_s = 0;
        double r_s2 = 0;
        double r_s3 = 0;

        // Width 1000 gives step 20, so the first passes read every 40th column and row and the
        // later passes every 20th; widths under 50 give step 1.
        int r_step = w / 50;
        if (r_step == 0) {
            r_step = 1;
        }
        int cnt = 0;

        int rSum = 0;
        int gSum = 0;
        int bSum = 0;
        int bAvgLow = 80;
        int bAvgHigh = 220;

        int br1 = 0;
        for (int i = 0; i < w; i += r_step * 2) {
            for (int j = 0; j < h; j += r_step * 2) {
                // Here a zero pixel is skipped before any channel math in passes one, three and
                // four; the fallback pass checks it only after the brightness test.
                int pixel = bitmap.getPixel(i, j);
                if (pixel != 0) {
                    int[] rgb = toRgb(pixel);
                    r_s = rgb[0];
                    r_s2 = rgb[1];
                    r_s3 = rgb[2];
                    int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                    if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {

                        if (pixel != 0) {

                            cnt++;
                            rSum += r_s;
                            gSum += r_s2;
                            bSum += r_s3;
                            br1 += (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                        }

                    }
                }
            }
        }


        double rAvg;
        double gAvg;
        double bAvg;
        double brAvg;
        if (cnt > 5) {
            rAvg = rSum / (double) cnt;
            gAvg = gSum / (double) cnt;
            brAvg = br1 / (double) cnt;
            bAvg = bSum / (double) cnt;
        } else {
            // too few mid-tone samples: widen the brightness range and sample again
            bAvgLow = 0;
            bAvgHigh = 256;

            for (int i = 0; i < w; i += r_step * 2) {
                for (int j = 0; j < h; j += r_step * 2) {

                    int pixel = bitmap.getPixel(i, j);
                    int[] rgb = toRgb(pixel);
                    r_s = rgb[0];
                    r_s2 = rgb[1];
                    r_s3 = rgb[2];

                    int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                    if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {

                        if (pixel != 0) {
                            cnt++;
                            rSum += r_s;
                            gSum += r_s2;
                            bSum += r_s3;
                            br1 += (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                        }

                    }

                }
            }

            rAvg = rSum / (double) (cnt + 1);
            gAvg = gSum / (double) (cnt + 1);
            brAvg = br1 / (double) (cnt + 1);
            bAvg = bSum / (double) (cnt + 1);
        }
        int rRef = (int) rAvg;
        int gRef = (int) gAvg;
        int bRef = (int) bAvg;
        // Local counterparts of minBrightness and maxBrightness: a first mean of 100 keeps
        // brightness strictly between 50 and 150.
        int lowLimit = (int) (0.5*brAvg);
        int highLimit =(int) (1.5*brAvg);


        int rDevH = 0;
        int gDevH = 0;
        int bDevH = 0;
        int cntH = 0;

        int br2 = 0;

        for (int i = 0; i < w; i += r_step) {
            for (int j = 0; j < h; j += r_step) {
                int pixel = bitmap.getPixel(i, j);

                if (pixel != 0) {

                    int[] rgb = toRgb(pixel);
                    r_s = rgb[0];
                    r_s2 = rgb[1];
                    r_s3 = rgb[2];

                    int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));

                    if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {
                        if (pixel != 0) {

                            if (colorDistance3D(rgb[0], rgb[1], rgb[2], rRef, gRef, bRef) < 70) {
                                if ((rgb[0]*0.21 + rgb[1]*0.71 + rgb[2]*0.08)>lowLimit && (rgb[0]*0.21 + rgb[1]*0.71+ rgb[2]*0.08)<highLimit) {
                                    cntH++;
                                    rDevH += rgb[0];
                                    gDevH += rgb[1];
                                    bDevH += rgb[2];
                                    br2 += (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                                }

                            }
                        }
                    }
                }
                }

        }

        // As in sampleColorStats, the finer-grid means replace the first ones, which live on only
        // as rRef, gRef, bRef and the two limits.
        rAvg = rDevH / (double) cntH;
        gAvg = gDevH / (double) cntH;
        bAvg = bDevH / (double) cntH;
        brAvg = br2 / (double) cntH;


        long rDevH2 = 0;
        long gDevH2 = 0;
        long bDevH2 = 0;
        long brDevH2 = 0;

        cntH = 0;

        for (int i = 0; i < w; i += r_step) {
            for (int j = 0; j < h; j += r_step) {
                int pixel = bitmap.getPixel(i, j);

                if (pixel != 0) {


                    int[] rgb = toRgb(pixel);
                    r_s = rgb[0];
                    r_s2 = rgb[1];
                    r_s3 = rgb[2];
                    int avgColor = (int) ((r_s * 0.21) + (r_s2 * 0.71) + (r_s3 * 0.08));
                    if (avgColor >= bAvgLow && avgColor <= bAvgHigh) {

                        if (pixel != 0 && colorDistance3D(rgb[0], rgb[1], rgb[2], rRef, gRef, bRef) < 70) {

                            if ((rgb[0]*0.21 + rgb[1]*0.71+ rgb[2]*0.08)>lowLimit && (rgb[0]*0.21 + rgb[1]*0.71 + rgb[2]*0.08)<highLimit) {
                                cntH++;
                                int g = rgb[0] - (int) rAvg;
                                int i2 = rgb[1] - (int) gAvg;
                                int j2 = rgb[2] - (int) bAvg;
                                int l = (int) ((rgb[0]*0.21 + rgb[1]*0.71 + rgb[2]*0.08)) - (int) brAvg;
                                rDevH2 += g*g;
                                gDevH2 += i2*i2;
                                bDevH2 += j2*j2;
                                brDevH2 += l*l;
                                if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) { drawPoint(i, j, Color.WHITE); }
                            }
                            else {
                                if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) {drawPoint(i, j, Color.YELLOW);}
                            }
                        }
                        else {
                            if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) {drawPoint(i, j, Color.GREEN);}
                        }
                    }
                    else {
                        if (MainActivity.showLandmarksColor && (i%2==0) && (j%2==0)) {
                            if (avgColor<bAvgLow) {drawPoint(i, j, Color.BLUE);} else {drawPoint(i, j, Color.RED);}
                        }
                    }

                }
            }

        }

        double rAvgDev = 1;
        double gAvgDev = 1;
        double bAvgDev = 1;
        double brAvgDev = 1;

        if (cntH > 0) {
            rAvgDev = Math.sqrt(rDevH2 / (double) cntH);
            gAvgDev = Math.sqrt(gDevH2 / (double) cntH);
            bAvgDev = Math.sqrt(bDevH2 / (double) cntH);
            brAvgDev = Math.sqrt(brDevH2 / (double) cntH);
        }

                return  new double[] {rAvg, gAvg, bAvg, brAvg, rAvgDev, gAvgDev, bAvgDev, brAvgDev};
    }

    /**
     * Marks every face as not yet handled; a null list or any other failure is swallowed, leaving
     * the flags as they were.
     */
    void clearFaceFlags() {
        try {
            for (int i = 0; i < faceFlags.size(); i++) {
                faceFlags.set(i, false);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Weight used when sorting faces, taken from the absolute f.d(): 1.2 at 0 down to 1.1 at 30;
     * just above 30 it drops to about 1.04 and falls to 1.0 at 50; beyond 50 it loses 0.02 per
     * unit, reaching 0 at 100 and going negative after that. The sort multiplies it by box height,
     * so for equal heights a smaller absolute f.d() ranks first.
     */
    double getDistanceScale(U1.a_2 f) {
        double r_scale = 1;
        try {
            if (Math.abs(f.d()) <= 30) {
                r_scale = 1.1 + (30 - Math.abs(f.d())) / 300;
            }
            else if (Math.abs(f.d()) <= 50) {
                r_scale=1+(50 - Math.abs(f.d())) / 500;
            }
            else {
                r_scale=1-(Math.abs(f.d()) - 50) / 50;
            }

        }
        catch (Exception e) {
        }

        return r_scale;

    }
    /**
     * Starts one detection run on the current bitmap; all state updates happen in the listener
     * passed to f(...), not here. angle is nonzero only for the internal retries on rotated copies
     * and makes a hit publish the rotated bitmap and redo the layout; the callback only tests it
     * against 0. recover allows those retries: up to three more runs on rotated copies before
     * giving up.
     */
    void detectFaces(int angle,boolean recover) {

            try {
                // The dialog is created only for a fresh run, where rotationStep is 0, so retries
                // keep the first one; its cancel button only sets
                // MainActivity.faceDetectionCancelled.
                if (rotationStep == 0 && MainActivity.showFaceProgress) {
                    MainActivity.faceDetectionCancelled = false;
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setMessage("Recognizing face...");

                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setTitle(MainActivity.appName);
                    activity.progressDialog.setCancelable(true);
                    activity.progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, "CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.faceDetectionCancelled = true;
                        }
                    });
                    activity.progressDialog.show();
                }
            } catch (Exception e){}

            // image is taken from the bitmap field at call time; the retries reassign bitmap and
            // call detectFaces again to take a new one.
            final S1.a_2 image = S1.a_2.a(bitmap,0);
            activity.faceDetectionState=0;
            // Two option sets that differ only by the extra b() call; the landscape flag picks
            // which one the run uses.
            U1.e_2 options = new U1.e_2.a_2()
                    .f(2)
                    .e(2)
                    .c(1)
                    .d(1)
                    .a();
            U1.e_2 landscapeOptions = new U1.e_2.a_2()
                    .f(2)
                    .e(2)
                    .c(1)
                    .d(1)
                    .b()
                    .a();
                 (!landscape ? U1.c_2.a(options) : U1.c_2.a(landscapeOptions)).E(image).f(new C1.h_2() {
                        // Handles the result list: stores it, redoes the layout after a hit on a
                        // rotated copy, sorts, rebuilds the per-face state and refreshes views.
                        // When the list is empty it either starts the next rotated retry or ends
                        // the run.
                        public void onFacesDetected(List detected) {
                            faces = detected;


                                // A hit on a rotated copy: the rotated bitmap becomes the frame
                                // shown, and scale or the offsets are recomputed from its size the
                                // way the constructor does it. Example with frameWidth 1920 and a
                                // 1000 by 2000 copy: h2 is 540 and v2 1080, so an analyzer that is
                                // neither centered nor landscape gets scale 0.54.
                                if (angle != 0 && detected.size() > 0) {

                                    imageState.frameBitmap = bitmap;
                                    try {
                                        int h = bitmap.getWidth();
                                        int v = bitmap.getHeight();
                                        int h2 = (v >= h ? (int) (MainActivity.frameWidth * 1f * 1080 / 1920 * h / v) : (int) (MainActivity.frameWidth * 1f));
                                        int v2 = (v >= h ? (int) (MainActivity.frameWidth * 1f * 1080 / 1920) : (int) (MainActivity.frameWidth * 1f * v / h));
                                        if (centered || landscape) {
                                            if (landscape) {

                                                scale = (float) v2 / (float) v;
                                                if ((float) h >= (float) MainActivity.viewWidth / (float) MainActivity.frameWidth * (float) v) {
                                                    scale = (float) h2 / (float) h;
                                                }



                                            } else {
                                                offsetX = (int) (MainActivity.frameWidth * 1f / 2 - h / 2);
                                                offsetY = (int) (MainActivity.frameWidth * 1f * 1080 / 1920 / 2 - v / 2);
                                                panX = (int) (MainActivity.viewWidth * 1f / 2 - MainActivity.zoomScale * h / 2);
                                                panY = (int) (MainActivity.frameWidth * 1f / 2 - MainActivity.zoomScale * v / 2);
                                            }
                                        } else {

                                            scale = (float) h2 / (float) h;
                                        }

                                    } catch (Exception e) {
                                    }

                                    imageState.play();

                                }

                            // Sorting fixes the order of every per-face list built below. Outside
                            // landscape faces go by getDistanceScale times box height, largest
                            // first; in landscape by the int value of g(), ascending. The int cast
                            // truncates the difference, so scores less than 1 apart compare as
                            // equal and keep their order, since Collections.sort is stable.
                            if (faces.size() > 1) {
                                Collections.sort(faces, new Comparator() {
                                    public int compareFaces(U1.a_2 p1, U1.a_2 p2) {
                                        if (!landscape) {
                                            return (int) (getDistanceScale(p2) * (double) (p2.a().bottom - p2.a().top) - getDistanceScale(p1) * (double) (p1.a().bottom - p1.a().top));
                                        } else {
                                            return ( p1.g()).intValue()- ( p2.g()).intValue();
                                        }
                                    }

                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareFaces((U1.a_2) o, (U1.a_2) o2);
                                    }

                                });
                            }


                            // faceFlags starts all false for each run. metrics gets one entry per
                            // face only while adjustFaceColor is on; otherwise it stays empty and
                            // its indexes do not line up with faces.
                            FaceAnalyzer.this.faceFlags = new ArrayList();
                            FaceAnalyzer.this.metrics =new ArrayList();
                            for (U1.a_2 face : (List<U1.a_2>) faces) {
                                FaceAnalyzer.this.faceFlags.add(false);

                                if (MainActivity.adjustFaceColor) {
                                    // Sampling geometry for the color metrics: areaRadius is the
                                    // mean distance from f.f(6) to f.f(4) and to f.f(10); areaMean
                                    // is the upper (smaller y) of f.f(5) and f.f(11) raised by an
                                    // eighth of that radius; areaZ1 and areaZ2 are 80 percent of
                                    // the f.f(1) to f.f(5) and f.f(7) to f.f(11) distances.
                                    // Example: distances 80 and 120 give radius 100, and rows 400
                                    // and 410 give mean 388.
                                    int areaRadius=(int)(0.5*(pixelDistance((int) face.f(6).a().x, (int) face.f(6).a().y, (int) face.f(4).a().x, (int)face.f(4).a().y)+pixelDistance((int) face.f(6).a().x, (int) face.f(6).a().y, (int) face.f(10).a().x, (int)face.f(10).a().y)));
                                    int areaMean=(int) Math.min(face.f(5).a().y, face.f(11).a().y) - areaRadius / 8;
                                    int areaZ1=(int)(0.8*pixelDistance((int) face.f(1).a().x, (int) face.f(1).a().y, (int) face.f(5).a().x, (int)face.f(5).a().y));
                                    int areaZ2=(int)(0.8*pixelDistance((int) face.f(7).a().x, (int) face.f(7).a().y, (int) face.f(11).a().x, (int)face.f(11).a().y));

                                    FaceAnalyzer.this.metrics.add(
                                            FaceAnalyzer.this.sampleColorStats(face, areaRadius, areaMean, areaZ1, areaZ2));
                                }


                            }


                            // Only a non-empty result replaces the per-face lists, and they are
                            // rebuilt from empty so each index lines up with the sorted faces.
                            if (faces.size() > 0) {

                                FaceAnalyzer.this.boxes = new ArrayList();
                                FaceAnalyzer.this.rollList = new ArrayList();
                                FaceAnalyzer.this.pitchList = new ArrayList();
                                FaceAnalyzer.this.yawList = new ArrayList();
                                FaceAnalyzer.this.centers = new ArrayList();
                                FaceAnalyzer.this.landmarkLists = new ArrayList();
                                faceIndex = 0;
                                try {
                                    for (U1.a_2 face : (List<U1.a_2>) faces) {

                                        faceRect = face.a();
                                        rollAngle = face.c();
                                        pitchAngle = face.d();
                                        yawAngle = face.e();
                                        boxes.add(faceRect);
                                        rollList.add(rollAngle);
                                        pitchList.add(pitchAngle);
                                        yawList.add(yawAngle);


                                        // f.f(n) may return null; the checks only guard the a()
                                        // calls, and null points are still stored in the list.
                                        f_2 leftEye = face.f(3);
                                        if (leftEye != null) {
                                            leftEye.a();
                                        }
                                        f_2 rightEye = face.f(9);
                                        if (rightEye != null) {
                                            rightEye.a();
                                        }
                                        f_2 leftEar = face.f(4);
                                        if (leftEar != null) {
                                            leftEar.a();
                                        }
                                        f_2 rightEar = face.f(10);
                                        if (rightEar != null) {
                                            rightEar.a();
                                        }
                                        f_2 nose = face.f(6);
                                        if (nose != null) {
                                            nose.a();
                                        }
                                        f_2 mouthLeft = face.f(5);
                                        if (mouthLeft != null) {
                                            mouthLeft.a();
                                        }
                                        f_2 mouthRight = face.f(11);
                                        if (mouthRight != null) {
                                            mouthRight.a();
                                        }
                                        f_2 bottomMouth = face.f(1);
                                        if (bottomMouth != null) {
                                            bottomMouth.a();
                                        }
                                        f_2 leftCheek = face.f(7);
                                        if (leftCheek != null) {
                                            leftCheek.a();
                                        }
                                        f_2 rightCheek = face.f(0);
                                        if (rightCheek != null) {
                                            rightCheek.a();
                                        }
                                        ArrayList list = new ArrayList();
                                        list.add(leftEar);
                                        list.add(rightEar);
                                        list.add(nose);
                                        list.add(leftEye);
                                        list.add(rightEye);
                                        list.add(mouthLeft);
                                        list.add(mouthRight);
                                        list.add(bottomMouth);
                                        list.add(leftCheek);
                                        list.add(rightCheek);
                                        landmarkLists.add(list);
                                        int centerX = 0;
                                        int centerY = 0;
                                        try {
                                            // Center for a face under 40 degrees of pitch: start
                                            // at the midpoint of f.f(4) and f.f(10), move by
                                            // heightDifference along the computeTilt direction,
                                            // then by facialAngle across it. With pitch and roll
                                            // both 0, both shifts are 0, so points (100, 200) and
                                            // (300, 200) give center (200, 200) unless the mouth
                                            // step below adds an offset.
                                            if (Math.abs(pitchAngle) < (float) 40) {
                                                // 1.08155... and 1.11644... are 62 and 64 degrees in radians (pi taken as 3.14)
                                                int facialAngle = (int) (getEyeSpan(face) / Math.cos(pitchAngle * (3.14) / 180) / 2 * Math.cos(rollAngle * 3.14 / 180) / Math.cos(1.0815555555555556));
                                                // heightDifference grows with sin(pitch) and is 0 at
                                                // pitch 0; its sign follows pitch, so the shift
                                                // reverses between positive and negative values.
                                                int heightDifference = (int) ((int) (getEyeSpan(face) / Math.cos(pitchAngle * (3.14) / 180) / 2 * Math.cos(rollAngle * 3.14 / 180) * Math.tan(1.1164444444444446)) * Math.sin(pitchAngle * 3.14 / 180));
                                                centerX = (int) (leftEar.a().x + rightEar.a().x) / 2 - ((int) (Math.cos(computeTilt(face) * 3.14 / 180) * heightDifference));
                                                centerY = (int) (leftEar.a().y + rightEar.a().y) / 2 - ((int) (heightDifference * Math.sin(computeTilt(face) * 3.14 / 180)));
                                                // Roll within 10 either way drops the roll-based
                                                // offset entirely; beyond that it is scaled by
                                                // sin(roll) and by cos of the tilt.
                                                if (Math.abs(rollAngle) > 10) {
                                                    facialAngle = (int) (Math.cos(computeTilt(face) * 3.14 / 180) * Math.sin(rollAngle * 3.14 / 180) * facialAngle);
                                                } else {
                                                    facialAngle = 0;
                                                }
                                                try {
                                                    // The mouth step applies only under 36 degrees of
                                                    // pitch and only on analyzers that are not centered.
                                                    // From a ratio of 1.18 up it adds an offset that
                                                    // grows with tan(acos(1 / ratio)) and with the half
                                                    // mouth width.
                                                    if (Math.abs(pitchAngle)<(float) 36)  {
                                                        if (!centered) {
                                                            float mouthWidth = distance(mouthLeft.a().x, mouthLeft.a().y, mouthRight.a().x, mouthRight.a().y);
                                                            float leftSide = distance(mouthLeft.a().x, mouthLeft.a().y, rightCheek.a().x, rightCheek.a().y);
                                                            float rightSide = distance(mouthRight.a().x, mouthRight.a().y, rightCheek.a().x, rightCheek.a().y);
                                                            float sides = leftSide + rightSide;
                                                            FaceAnalyzer.this.ratio = sides / mouthWidth;
                                                            if (FaceAnalyzer.this.ratio >= 1.18) {
                                                                double halfWidth = mouthWidth / 2.0F;
                                                                double cosine = mouthWidth / sides;
                                                                try {
                                                                    // cosine equals 1 / ratio, and the subtracted term
                                                                    // is the first term evaluated at cosine
                                                                    // 0.8474576..., which is 1 / 1.18, so the added
                                                                    // offset starts from 0 at the threshold and grows
                                                                    // above it.
                                                                    facialAngle = (int) (Math.tan(Math.acos(cosine)) * halfWidth * 2.2) + facialAngle - (int) (halfWidth * Math.tan(Math.acos(0.8474576271186441)) * 2.2);
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                                centerX = centerX - (int) (Math.sin(computeTilt(face) * 3.14 / 180) * facialAngle);
                                                centerY = centerY + (int) (facialAngle * Math.cos(computeTilt(face) * 3.14 / 180));
                                                // Beyond 30 degrees of roll the vertical result is
                                                // replaced by the mean y of f.f(3) and f.f(9),
                                                // dropping both shifts on that axis.
                                                if (Math.abs(rollAngle)>(float)30) {
                                                    centerY=(int)(0.5*(leftEye.a().y+rightEye.a().y));
                                                }


                                            } else if (pitchAngle > 0) {
                                                // Pitch of 40 or more: the center lies between
                                                // f.f(3) and f.f(4) on the positive side, or f.f(9)
                                                // and f.f(10) on the negative side, with x moved
                                                // from the first point towards the second by
                                                // cos(pitch) of their gap and y at their midpoint.
                                                // Example: pitch 60 gives a cosine near 0.5, so x
                                                // lands about halfway.
                                                centerX = (int) (leftEye.a().x + Math.cos(pitchAngle * 3.14 / 180) * (leftEar.a().x - leftEye.a().x));
                                                centerY = (int) (0.5*(leftEar.a().y + leftEye.a().y));
                                            } else {
                                                centerX = (int) (rightEye.a().x-Math.cos(pitchAngle * 3.14 / 180) * (rightEye.a().x-rightEar.a().x ));
                                                centerY = (int) (0.5*(rightEar.a().y+rightEye.a().y ));
                                            }
                                        } catch (Exception e) {
                                        }




                                        // A failure in the center code keeps whatever was computed
                                        // so far, starting from (0, 0), so each stored face still
                                        // gets an entry and centers stays aligned with faces.
                                        FaceAnalyzer.this.centers.add(new int[]{centerX, centerY});

                                        hasFaces = true;
                                        imageState.hasLandmarks=true;

                                        if (MainActivity.showLandmarks) {
                                            drawLandmarks(face, centerX, centerY);
                                        }

                                    }
                                }
                                catch (Exception e) {
                                    // A failure while storing a face ends the callback here: the
                                    // dialog is not dismissed, no views are refreshed and the
                                    // lists keep only the faces stored so far.
                                    return;
                                }

                                try {
                                    if (MainActivity.showFaceProgress) {
                                        activity.progressDialog.dismiss();
                                    }
                                }
                                catch (Exception e) {}

                                try {
                                    // A layer other than 1 outside landscape refreshes only its
                                    // own view, and only when MainActivity.baseFaceAnalyzer is
                                    // set; layer 1 or a landscape analyzer refreshes every other
                                    // playing image item on a layer above 1. Items with landmarks
                                    // get refreshCurrent or refreshPairAlignment, items without
                                    // get only their filter refreshed, and centered picks the
                                    // gifPlayer method over the imageView one. Nothing happens
                                    // unless MainActivity.adjustFaces is set.
                                    if ( imageState.layer!=1 && !landscape && MainActivity.adjustFaces) {
                                        if (MainActivity.baseFaceAnalyzer != null) {
                                            if (!imageState.faceAnalyzer.centered) {
                                                imageState.imageView.refreshCurrent(false);
                                            } else {
                                                imageState.gifPlayer.refreshPairAlignment(false);
                                            }
                                        }

                                        if (MainActivity.baseFaceAnalyzer != null && MainActivity.baseFaceAnalyzer.landscape && MainActivity.faceOverlayEnabled && MainActivity.adjustFaces && MainActivity.faceEffect != null) {
                                            MainActivity.overlayView.redraw();
                                        }
                                    } else if (MainActivity.adjustFaces) {

                                        for (VideoButton item : MainActivity.boardItems) {
                                            if (item.buttonKey != FaceAnalyzer.this.imageState.buttonKey ) {
                                                if (item.playing && item.isImageFile() && item.hasLandmarks && item.layer > 1) {
                                                    if (!item.faceAnalyzer.centered) {
                                                        item.imageView.refreshCurrent(false);
                                                    } else {
                                                        item.gifPlayer.refreshPairAlignment(false);
                                                    }
                                                } else if (item.playing && item.isImageFile() && !item.hasLandmarks && item.layer > 1) {
                                                    if (!item.faceAnalyzer.centered) {
                                                        item.imageView.refreshFilter(false);
                                                    } else {
                                                        item.gifPlayer.refreshFilterFromItems(false);
                                                    }

                                                }
                                            }

                                        }

                                        // Here the overlay is redrawn only while it is not paused.
                                        if (!MainActivity.overlayPaused && landscape && MainActivity.faceOverlayEnabled && MainActivity.adjustFaces && MainActivity.faceEffect != null) {
                                            MainActivity.overlayView.redraw();
                                        }
                                    }
                                }
                                catch (Exception e) {}

                            } else {
                                // No face found. With recover the next rotation is tried;
                                // rotationStep counts the attempts already made.
                                if (recover) {
                                    // retry detection on rotated copies of the image
                                    rotationStep += 1;
                                    // The turns accumulate: 180, then 270, then 450, a net 90;
                                    // after the fourth miss the -90 turn below brings the total to
                                    // 360, so bitmap is back in its starting orientation.
                                    if (rotationStep < 4) {
                                        if (rotationStep == 1) {
                                            bitmap = rotate180(bitmap);
                                            detectFaces(180 * rotationStep, recover);
                                        } else if (rotationStep == 2) {
                                            bitmap = rotate90(bitmap);
                                            detectFaces(90, recover);
                                        } else if (rotationStep == 3) {
                                            bitmap = rotate180(bitmap);
                                            detectFaces(-90, recover);
                                        }
                                    } else {
                                        rotationStep = 0;
                                        bitmap = rotateMinus90(bitmap);

                                        // After every rotation misses, an item on a layer above 1
                                        // whose mediaPath starts with d, c, p or x gets
                                        // whole-image color statistics instead; metrics was reset
                                        // to empty by this callback, so they become entry 0.
                                        if (imageState.layer > 1 && (imageState.mediaPath.startsWith("d") || imageState.mediaPath.startsWith("c") || imageState.mediaPath.startsWith("p") || imageState.mediaPath.startsWith("x"))) {
                                            FaceAnalyzer.this.metrics.add(
                                                    FaceAnalyzer.this.sampleImageColors());
                                            if (MainActivity.baseFaceAnalyzer != null) {
                                                if (!imageState.faceAnalyzer.centered) {
                                                    imageState.imageView.refreshFilter(false);
                                                } else {
                                                    imageState.gifPlayer.refreshFilterFromItems(false);
                                                }
                                            }
                                        }
                                        if (MainActivity.showFaceProgress) {
                                            activity.showToast("No faces found. Try with another image.", 0);
                                        }
                                        try {
                                            if (MainActivity.showFaceProgress) {
                                                activity.progressDialog.dismiss();
                                            }
                                        }
                                        catch (Exception e) {}
                                    }

                                }


                                 else {
                                    // Without recover a miss clears the face state; rotationStep
                                    // is reset even though no retry ran.
                                    rotationStep = 0;
                                    if (MainActivity.showFaceProgress) {
                                        activity.showToast("No faces found. Try with another image.", 0);
                                    }
                                    hasFaces = false;
                                    imageState.hasLandmarks=false;
                                    faces = null;
                                    try {
                                        if (MainActivity.showFaceProgress) {
                                            activity.progressDialog.dismiss();
                                        }
                                    }
                                    catch (Exception e) {}
                                }

                            // This redraw runs at the end of every callback path, including after
                            // a successful landscape run that may have redrawn above and after
                            // starting a retry.
                            if (landscape && MainActivity.faceOverlayEnabled && MainActivity.adjustFaces && MainActivity.faceEffect != null) {
                                MainActivity.overlayView.redraw();
                            }

                            }

                        }

                        @Override
                        public void b(Object o) {
                            // The listener's b method receives the result and passes it on as a
                            // List.
                            onFacesDetected((List) o);
                        }
                    }).d(new g_2() {
                                // On detector failure the run ends as when no face is found:
                                // rotationStep is reset, the progress dialog dismissed and the
                                // overlay redrawn.
                                @Override
                                public void d(Exception e) {
                                    rotationStep = 0;
                                    try {
                                        if (MainActivity.showFaceProgress) {
                                            activity.progressDialog.dismiss();
                                        }
                                    }
                                    catch (Exception e2) {}
                                    if (landscape && MainActivity.faceOverlayEnabled && MainActivity.adjustFaces && MainActivity.faceEffect != null) {
                                        MainActivity.overlayView.redraw();
                                    }
                                }
                            }

                    );



    }


    /**
     * Debug drawing for one face: colored points at the f.f landmarks and the computed center, its
     * c(), d(), e() values and ratio, the brightness figures from sampleColorStats, and a white
     * outline of the box. Sizes follow the box width: a 400-pixel-wide box gives ratio 1, so
     * 50-pixel points at f.f(3) and f.f(9), a 60-pixel center point, 20-pixel outlines and text
     * size 40.
     */
    void drawLandmarks(U1.a_2 face, int centerX, int centerY) {
        try {


            // The copy makes the bitmap mutable for Canvas and leaves the previous bitmap object
            // untouched; the field now points at the copy.
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            float ratio = ((float) face.a().right - (float) face.a().left) / 400f;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(50 * ratio);
            canvas.drawPoint((float) face.f(3).a().x, (float) face.f(3).a().y, paint);
            paint.setColor(Color.BLUE);
            canvas.drawPoint((float) face.f(9).a().x, (float) face.f(9).a().y, paint);
            paint.setStrokeWidth(40 * ratio);
            paint.setColor(Color.parseColor("#FFFF00"));
            canvas.drawPoint((float) face.f(1).a().x, (float) face.f(1).a().y, paint);
            paint.setColor(Color.parseColor("#FF00FF"));

            canvas.drawPoint((float) face.f(7).a().x, (float) face.f(7).a().y, paint);
            paint.setStrokeWidth(30 * ratio);
            paint.setColor(Color.parseColor("#00FF00"));
            canvas.drawPoint((float) face.f(4).a().x, (float) face.f(4).a().y, paint);
            paint.setColor(Color.parseColor("#00FFFF"));
            canvas.drawPoint((float) face.f(10).a().x, (float) face.f(10).a().y, paint);
            paint.setStrokeWidth(30 * ratio);
            paint.setColor(Color.parseColor("#888800"));
            canvas.drawPoint((float) face.f(6).a().x, (float) face.f(6).a().y, paint);
            paint.setStrokeWidth(30 * ratio);
            paint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawPoint((float) face.f(5).a().x, (float) face.f(5).a().y, paint);
            canvas.drawPoint((float) face.f(11).a().x, (float) face.f(11).a().y, paint);
            canvas.drawPoint((float) face.f(0).a().x, (float) face.f(0).a().y, paint);


            paint.setStrokeWidth(60 * ratio);
            paint.setColor(Color.parseColor("#448844"));
            canvas.drawPoint((float) centerX, (float) centerY, paint);


            int fontSize = ((face.a().right - face.a().left) / 10);
            Paint paint1 = new Paint();
            paint1.setColor(Color.RED);
            paint1.setTextSize(fontSize);
            // Each number is padded with 0000 and cut to four characters, so 12.345 prints as 12.3
            // and -3.5 as -3.5; the text starts an eighth of the box height below its bottom edge,
            // the second line two font sizes lower.
            canvas.drawText("rX=" + String.valueOf(face.c()+"0000").substring(0,4) + "  rY=" + String.valueOf(face.d()+"0000").substring(0,4) + "  rZ=" + String.valueOf(face.e()+"0000").substring(0,4)+"  m="+String.valueOf(this.ratio+"0000").substring(0,4), (float) face.a().left, (float) face.a().bottom + (float) ((face.a().bottom - face.a().top) / 8), paint1);
            canvas.drawText("avgL="+String.valueOf(((int) averageBrightness))+"  minL="+String.valueOf(minBrightness)+"  maxL="+String.valueOf(maxBrightness), (float) face.a().left, (float) face.a().bottom + (float) ((face.a().bottom - face.a().top) / 8)+2*fontSize, paint1);

            // Each drawLine call copies the bitmap again and draws on the copy, so the points
            // above and all four edges end up in the latest one.
            drawLine(face.a().left, face.a().top, face.a().right, face.a().top, 20 * ratio);
            drawLine(face.a().right, face.a().top, face.a().right, face.a().bottom, 20 * ratio);
            drawLine(face.a().right, face.a().bottom, face.a().left, face.a().bottom, 20 * ratio);
            drawLine(face.a().left, face.a().bottom, face.a().left, face.a().top, 20 * ratio);


            imageState.frameBitmap = bitmap;
        } catch (Exception e) {
        }
    }

    /**
     * Draws one white round-capped line on a new mutable copy of bitmap and publishes it as
     * imageState.frameBitmap; a failure is swallowed.
     */
    void drawLine(int x1, int y1, int x2, int y2, float width) {
        try {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(width);


            canvas.drawLine(x1, y1, x2, y2, paint);

            imageState.frameBitmap = bitmap;
        } catch (Exception e) {
        }
    }

    /**
     * Same as drawLine for a single 4-pixel point in the given color; the sampling passes call it
     * once per marked sample, each time on a new copy.
     */
    void drawPoint(int x1, int y1, int color) {
        try {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4f);

            canvas.drawPoint(x1, y1, paint);

            imageState.frameBitmap = bitmap;
        } catch (Exception e) {
        }
    }

    /**
     * Face i counts as visible when its toScreenPoint projection, using imageState.rotation, lands
     * inside the overlay view bounds, edges included; any failure counts it as visible.
     */
    boolean isFaceVisible(int i) {
        try {
            double[] r_origin = toScreenPoint(i, imageState.rotation);

            float x = (float) r_origin[0];
            float y = (float) r_origin[1];
            return (x >= 0 && x <= MainActivity.overlayView.getWidth() && y >= 0 && y <= MainActivity.overlayView.getHeight());
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * Clears one flag; an index out of range or a missing list is swallowed.
     */
    void clearFaceFlag(int i) {
        try {
            faceFlags.set(i, false);
        }
        catch (Exception e) {}
    }


    /**
     * Projects the anchor of face index from bitmap pixels into view pixels for the current
     * layout. The anchor starts at centers[index], is moved by the saved vertical and horizontal
     * corrections and mirrored by flips; each branch then takes its vector from the view center,
     * rotates it by originAngle, multiplies its length by the view's scaleX and adds scroll, zoom,
     * pan and offsets. A failure returns (0, 0) or the coordinates reached so far.
     */
    double[] toViewPoint(int index, int originAngle,boolean mirrored) {
        double[] r_point = new double[]{0, 0};
        float r_zoom = 1;
        // Zoom factor: MainActivity.zoomScale with only the primary zoom on, secondaryZoomScale
        // with only the secondary one, and 1 when both or neither are on.
        if (MainActivity.zoomEnabled || (MainActivity.secondaryZoomEnabled)) {
            if (MainActivity.zoomEnabled && !MainActivity.secondaryZoomEnabled) {
                r_zoom = (float) (MainActivity.zoomScale);
            }
            else if (MainActivity.zoomEnabled && MainActivity.secondaryZoomEnabled) {
                r_zoom = (float) (1);
            }
            else if (!MainActivity.zoomEnabled && MainActivity.secondaryZoomEnabled)  {
                r_zoom = (float) (MainActivity.secondaryZoomScale);
            }
        }
        int r_pan_x = 0;
        int r_pan_y = 0;
        // Pan offsets apply only while the primary zoom is on alone.
        if (MainActivity.zoomEnabled && !MainActivity.secondaryZoomEnabled) {
            r_pan_x = MainActivity.zoomPanX;
            r_pan_y = MainActivity.zoomPanY;
        }

        int extraWidth = 0;
        // extraWidth is half the gap between the overlay and video view widths, taken only for
        // landscape analyzers whose video view is wider than tall; a nonzero value replaces the
        // pan and short-side terms in the video branch.
        if (landscape && imageState.videoView.getWidth() > imageState.videoView.getHeight()) {
            extraWidth = (int) ((MainActivity.overlayView.getWidth() - imageState.videoView.getWidth()) * 0.5);
        }
        double pointX = 0;
        double pointY = 0;
        try {
            ArrayList list = (ArrayList) landmarkLists.get(index);
            int adjX = ((int[]) centers.get(index))[0];
            int adjY = ((int[]) centers.get(index))[1];


            // The vertical correction is a percent of box height applied along the direction
            // perpendicular to computeTilt, so it follows a tilted face; its sign differs between
            // layers above 1 and the rest. Example: correction 10 on a 300-pixel box at layer 2
            // gives 30 pixels, which with tilt 0 adds 0 to x and 30 to y. A zero correction moves
            // nothing.
            if (getVerticalShift(index) != 0 || mirrored) {
                U1.a_2 f = (U1.a_2) faces.get(index);
                double facialHeight =
                        imageState.layer > 1 ? ((int) ((float) getVerticalShift(index) * (f.a().bottom - f.a().top) / 100.0F))
                                : 0 - ((int) ((float) getVerticalShift(index) * (f.a().bottom - f.a().top) / 100.0F));
                int additionalPanX = -(int) (Math.sin(computeTilt(f) * (3.14) / 180) * facialHeight);
                int additionalPanY = (int) (facialHeight * Math.cos(computeTilt(f) * (3.14) / 180));

                adjX = adjX + additionalPanX;
                adjY = adjY + additionalPanY;


            }

            // The horizontal correction is also a percent of box height but moves x only, positive
            // at layer 1 and negative otherwise.
            if (getHorizontalShift(index) != 0) {
                U1.a_2 f = (U1.a_2) faces.get(index);
                adjX = adjX
                        + (imageState.layer == 1 ? ((int) ((float) getHorizontalShift(index) * (f.a().bottom - f.a().top) / 100.0F))
                        : -((int) ((float) getHorizontalShift(index) * (f.a().bottom - f.a().top) / 100.0F)));
            }

            // Here flips mirror the anchor in bitmap coordinates before projection. toScreenPoint
            // mirrors its anchor the same way.
            if (imageState.flipH) {
                adjX = bitmap.getWidth() - adjX;
            }
            if (imageState.flipV) {
                adjY = bitmap.getHeight() - adjY;
            }


            // Image branch: startX and startY hold the scaled anchor's offset from the box center,
            // measured as center minus point.
            if (!centered && !landscape) {

                float r_scaleX = Math.abs(imageState.imageView.getScaleX());

                float startX = imageState.imageView.boxWidth / 2 - adjX * scale;

                float startY = imageState.imageView.boxHeight / 2 - adjY * scale;

                float scale2 = r_scaleX * (float) Math.sqrt(startX * startX
                        + startY * startY);

                // 57.3248... converts radians to degrees with pi taken as 3.14
                double r_angle;
                // The angle is taken from the vertical axis using the signs of the two offsets,
                // and subtracting originAngle rotates the offset. Example: box 1000 by 800, anchor
                // (200, 100), scale 1, scaleX 1, zoom 1, no scroll and origin 0 give offsets 300
                // and 300, length about 424.3 and angle about 45, and the rebuild below gives back
                // about (200, 100).
                if (startX >= 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX >= 0 && startY < 0) {
                    r_angle = 180 - Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX < 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * -57.324840764331206;
                } else {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206 + 180;
                }
                r_angle = (r_angle - originAngle) * 3.14 / 180;

                // Only layer 1 applies the zoom to the box center and adds scroll and pan; other
                // layers keep the unzoomed center.
                startX = (imageState.layer == 1 ? r_zoom : 1) * imageState.imageView.boxWidth / 2.0F - (float) Math.sin(r_angle) * scale2;
                startX = startX + (imageState.layer == 1 ? imageState.scrollX * r_zoom :  0);
                startX = startX + (imageState.layer == 1 ? r_pan_x :  0 );
                pointX = startX;

                startY = (imageState.layer == 1 ? r_zoom : 1) * imageState.imageView.boxHeight / 2.0F - (float) Math.cos(r_angle) * scale2;
                startY = startY + (imageState.layer == 1 ? r_zoom * imageState.scrollY : 0);
                startY = startY + (imageState.layer == 1 ? r_pan_y :  0);
                pointY = startY;

            } else if (centered) {


                // GIF branch: the same projection around the bitmap center, then offsetX and
                // offsetY (times zoom) place it in the frame. Pan applies to layers 1 and above
                // and scroll only to layer 1; when the primary zoom alone exceeds 1, half the
                // difference between MainActivity.shortSidePx and viewWidth is added to x.
                float r_scaleX = Math.abs(imageState.gifPlayer.getScaleX());


                float startX =  bitmap.getWidth() / 2 - scale * adjX;


                float startY =  bitmap.getHeight() / 2 - scale * adjY;


                float scale2 = r_scaleX * (float) Math.sqrt(startX * startX
                        + startY * startY);

                double r_angle;
                if (startX >= 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX >= 0 && startY < 0) {
                    r_angle = 180 - Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX < 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * -57.324840764331206;
                } else {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206 + 180;
                }
                r_angle = (r_angle - originAngle) * 3.14 / 180;

                startX = r_zoom * bitmap.getWidth() / 2.0F - (float) Math.sin(r_angle) * scale2;
                startX = startX + (imageState.layer == 1 ?
                        imageState.scrollX * r_zoom : 0);
                startX = startX + (int)(offsetX * r_zoom);
                startX = startX + (imageState.layer <1 ? 0 : r_pan_x);
                startX = startX + (r_zoom > 1 && !MainActivity.secondaryZoomEnabled ? (MainActivity.shortSidePx - MainActivity.viewWidth)/2 : 0);
                pointX = startX;

                startY = bitmap.getHeight() * r_zoom / 2.0F - (float) Math.cos(r_angle) * scale2;

                startY = startY + (imageState.layer == 1 ?
                        r_zoom * imageState.scrollY : 0);
                startY = startY + (int)(offsetY * r_zoom);
                startY = startY + (imageState.layer<1 ? 0 : r_pan_y);
                pointY = startY;
            }
            else {
                // Video branch: the anchor is scaled by both scale and imageState.scale, the
                // vector is taken from the zoomed video view center, and offsetX and offsetY are
                // recomputed from previewWidth, previewHeight and imageState.scale before use;
                // these writes change the fields for every later projection.
                float r_scaleX = Math.abs(imageState.videoView.getScaleX() * r_zoom);

                float startX = (imageState.videoView.getWidth() * r_zoom / 2.0F - (scale * adjX)*imageState.scale);


                float startY = (r_zoom*imageState.videoView.getHeight() / 2.0F - (scale * adjY)*imageState.scale);


                float scale2 = r_scaleX * (float) Math.sqrt(startX * startX
                        + startY * startY);

                double r_angle;
                if (startX >= 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX >= 0 && startY < 0) {
                    r_angle = 180 - Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX < 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * -57.324840764331206;
                } else {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206 + 180;
                }
                r_angle = (r_angle - originAngle) * 3.14 / 180;

                offsetX = (int) (MainActivity.frameWidth / 2 - previewWidth * imageState.scale / 2.0F);
                offsetY = (int) (MainActivity.frameWidth * 1080 / 1920 / 2 - imageState.scale * previewHeight / 2.0F);


                if (extraWidth == 0) {
                    startX = (imageState.layer == 1 ? r_zoom : 1) * r_zoom * imageState.videoView.getWidth() / 2.0F - (float) Math.sin(r_angle) * scale2;
                    startX = startX + (imageState.layer == 1 ?
                            imageState.scrollX * r_zoom : 0);
                    startX = startX + (imageState.layer == 1 ? r_pan_x : 0);
                    startX = startX + (int) (r_zoom * offsetX);
                    startX = startX + (r_zoom > 1 && !MainActivity.secondaryZoomEnabled ? (MainActivity.shortSidePx - MainActivity.viewWidth) / 2 : 0);
                } else {
                    startX = (imageState.layer == 1 ? r_zoom : 1) * r_zoom * imageState.videoView.getWidth() / 2.0F - (float) Math.sin(r_angle) * scale2;
                    startX = startX + (imageState.layer == 1 ?
                            imageState.scrollX * r_zoom : 0);
                    startX = startX + (imageState.layer == 1 ? extraWidth : 0);
                    startX = startX + (int) (offsetX * r_zoom);


                }
                pointX = startX;

                startY = (imageState.layer == 1 ? r_zoom : 1) * r_zoom * imageState.videoView.getHeight() / 2.0F - (float) Math.cos(r_angle) * scale2;
                startY = startY + (imageState.layer == 1 ?
                        r_zoom * imageState.scrollY : 0);
                startY = startY + (imageState.layer == 1 ? r_pan_y : 0);
                startY = startY + (int) (offsetY * r_zoom);
                pointY = startY;


            }


        } catch (Exception e) {
        }

        r_point[0] = pointX;
        r_point[1] = pointY;

        return r_point;
    }




    /**
     * This is the same projection as toViewPoint, but it is anchored on landmark list entry 2 with
     * no shift corrections. Flips mirror the anchor in bitmap coordinates, as in toViewPoint. Any
     * failure leaves (0, 0).
     */
    double[] toScreenPoint(int index,int originAngle) {
        double[] r_point = new double[]{0, 0};
        float r_zoom = 1;
        if (MainActivity.zoomEnabled || (MainActivity.secondaryZoomEnabled)) {
            if (MainActivity.zoomEnabled && !MainActivity.secondaryZoomEnabled) {
                r_zoom = (float) (MainActivity.zoomScale);
            }
            else if (MainActivity.zoomEnabled && MainActivity.secondaryZoomEnabled) {
                r_zoom = (float) (1);
            }
            else if (!MainActivity.zoomEnabled && MainActivity.secondaryZoomEnabled)  {
                r_zoom = (float) (MainActivity.secondaryZoomScale);
            }
        }
        int r_pan_x = 0;
        int r_pan_y = 0;
        if (MainActivity.zoomEnabled && !MainActivity.secondaryZoomEnabled) {
            r_pan_x = MainActivity.zoomPanX;
            r_pan_y = MainActivity.zoomPanY;
        }

        int extraWidth = 0;
        // Unlike toViewPoint, extraWidth is taken for every landscape analyzer, whatever the video
        // view's shape.
        if (landscape) {
            extraWidth = (int) ((MainActivity.overlayView.getWidth() - imageState.videoView.getWidth()) * 0.5);
        }
        double pointX = 0;
        double pointY = 0;
        try {
            ArrayList list = (ArrayList) landmarkLists.get(index);
            // the nose base landmark is used as the face anchor
            float noseX = ((f_2) list.get(2)).a().x;
            float noseY = ((f_2) list.get(2)).a().y;
            if (imageState.flipH) {
                noseX = bitmap.getWidth() - noseX;
            }
            if (imageState.flipV) {
                noseY = bitmap.getHeight() - noseY;
            }


            if (!centered && !landscape) {

                float r_scaleX = Math.abs(imageState.imageView.getScaleX());

                float startX =  (imageState.imageView.boxWidth / 2  - (noseX * scale ) );


                float startY = (imageState.imageView.boxHeight / 2  - (noseY * scale ) );


                float scale2 = r_scaleX * (float) Math.sqrt(startX * startX
                        + startY * startY);

                double r_angle;
                if (startX >= 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX >= 0 && startY < 0) {
                    r_angle = 180 - Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX < 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * -57.324840764331206;
                } else {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206 + 180;
                }
                r_angle = (r_angle - originAngle) * 3.14 / 180;

                startX = (imageState.layer == 1 ? r_zoom : 1) * imageState.imageView.boxWidth / 2.0F - (float) Math.sin(r_angle) * scale2;
                startX = startX + (imageState.layer == 1 ?
                        r_zoom * imageState.scrollX : 0);
                startX = startX + (imageState.layer == 1 ? r_pan_x : 0 );
                pointX = startX;

                startY = (imageState.layer == 1 ? r_zoom : 1) * imageState.imageView.boxHeight / 2.0F - (float) Math.cos(r_angle) * scale2;
                startY = startY + (imageState.layer == 1 ?
                        r_zoom * imageState.scrollY : 0);
                startY = startY + (imageState.layer == 1 ? r_pan_y : 0 );
                pointY = startY;

            }
            else if (centered ) {

                float r_scaleX = Math.abs(imageState.gifPlayer.getScaleX());

                float startX = (bitmap.getWidth()  / 2  - noseX * scale );


                float startY = (bitmap.getHeight()  / 2  - noseY * scale );


                float scale2 = r_scaleX * (float) Math.sqrt(startX * startX
                        + startY * startY);

                double r_angle;
                if (startX >= 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX >= 0 && startY < 0) {
                    r_angle = 180 - Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX < 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * -57.324840764331206;
                } else {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206 + 180;
                }
                r_angle = (r_angle - originAngle) * 3.14 / 180;

                startX = bitmap.getWidth() * r_zoom / 2.0F - (float) Math.sin(r_angle) * scale2;
                startX = startX + (imageState.layer == 1 ?
                        r_zoom * imageState.scrollX : 0);
                startX = startX + (int)(offsetX *r_zoom);
                startX = startX + (imageState.layer < 1 ? 0 : r_pan_x);
                startX = startX + (r_zoom > 1 && !MainActivity.secondaryZoomEnabled ? (MainActivity.shortSidePx - MainActivity.viewWidth)/2 : 0);
                pointX = startX;

                startY = r_zoom * bitmap.getHeight() / 2.0F - (float) Math.cos(r_angle) * scale2;
                startY = startY + (imageState.layer == 1 ?
                        r_zoom * imageState.scrollY : 0);
                startY = startY + (int)(offsetY * r_zoom);
                startY = startY + (imageState.layer < 1 ? 0 : r_pan_y);
                pointY = startY;
            }
            else {
                // This branch does not apply imageState.scale to the anchor and does not recompute
                // offsetX and offsetY, so it uses the values the constructor or the last
                // toViewPoint call left.
                float r_scaleX = Math.abs(r_zoom*imageState.videoView.getScaleX());

                float startX = (r_zoom*imageState.videoView.getWidth() / 2.0F - noseX * scale);


                float startY = (imageState.videoView.getHeight() * r_zoom / 2.0F - noseY * scale);


                float scale2 = r_scaleX * (float) Math.sqrt(startX * startX
                        + startY * startY);

                double r_angle;
                if (startX >= 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX >= 0 && startY < 0) {
                    r_angle = 180 - Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206;
                } else if (startX < 0 && startY >= 0) {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * -57.324840764331206;
                } else {
                    r_angle = Math.atan(Math.abs(startX) / Math.abs(startY)) * 57.324840764331206 + 180;
                }
                r_angle = (r_angle - originAngle) * 3.14 / 180;

                if (extraWidth ==0)  {
                    startX = (imageState.layer == 1 ? r_zoom :  1) * r_zoom * imageState.videoView.getWidth() / 2.0F - (float) Math.sin(r_angle) * scale2;
                    startX = startX + (imageState.layer == 1 ?
                            imageState.scrollX * r_zoom : 0);
                    startX = startX + (imageState.layer == 1 ? r_pan_x : 0);
                    startX = startX + (int)(offsetX *r_zoom);
                    startX = startX + (r_zoom > 1 && !MainActivity.secondaryZoomEnabled ? (MainActivity.shortSidePx - MainActivity.viewWidth)/2 : 0);
                }
                else {
                    startX = (imageState.layer == 1 ? r_zoom :  1) * r_zoom * imageState.videoView.getWidth() / 2.0F - (float) Math.sin(r_angle) * scale2;
                    startX = startX + (imageState.layer == 1 ?
                            imageState.scrollX * r_zoom : 0);
                    startX = startX + (imageState.layer == 1 ? extraWidth : 0);
                    startX = startX + (int)(offsetX * r_zoom);
                }
                pointX = startX;

                startY = (imageState.layer == 1 ? r_zoom :  1) * r_zoom * imageState.videoView.getHeight() / 2.0F - (float) Math.cos(r_angle) * scale2;
                startY = startY + (imageState.layer == 1 ?
                        r_zoom * imageState.scrollY : 0);
                startY = startY + (imageState.layer == 1 ? r_pan_y : 0);
                startY = startY + (int) (offsetY *r_zoom);
                pointY = startY;


            }


        } catch (Exception e) {
        }

        r_point[0] = pointX;
        r_point[1] = pointY;

        return r_point;
    }

    /**
     * Returns the index of the face whose toScreenPoint projection lies closest to the click, or
     * -1 when faces is null or empty or every distance exceeds 100000. The rotation comes from the
     * image view, the GIF player, or 0 for landscape; equal distances favour the later face
     * because of <=. A face whose projection fails is measured from (0, 0).
     */
    int findNearestFace(int clickX, int clickY) {
        int nearest = -1;
        try {
            int rotation = (!centered && !landscape) ? imageState.imageView.rotation : (centered ? imageState.gifPlayer.rotationDegrees : 0);
            int d = 100000;
            Iterator it = faces.iterator();
            int r_num = 0;
            while (it.hasNext()) {
                U1.a_2 f = (U1.a_2) it.next();

                double[] r_origin = toScreenPoint(r_num, rotation);
                int r_d = pixelDistance(clickX, clickY, (int) r_origin[0], (int) r_origin[1]);
                if (r_d <= d) {
                    nearest = r_num;
                    d = r_d;
                }
                r_num += 1;

            }
        }
        catch(Exception e) {}
        return  nearest;
    }

    /**
     * Euclidean distance truncated to int: (0, 0) to (3, 4) gives 5, and (0, 0) to (1, 1) gives 1.
     */
    int distance(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        int r_result = 0;
        try {
            r_result = (int) Math.sqrt(dx * dx + dy * dy);
        }
        catch (Exception e) {}

        return r_result;
    }

    /**
     * Integer-point version of distance, used by the region tests, the sampling geometry and click
     * matching.
     */
    int pixelDistance(int x1, int y1, int x2, int y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        int r_result = 0;
        try {
            r_result = (int) Math.sqrt(dx * dx + dy * dy);
        }
        catch (Exception e) {}

        return r_result;
    }

    /**
     * Distance between entries 3 and 4 of the current face's landmark list; 0 on any failure,
     * including a null entry or faceIndex out of range.
     */
    float getLowerWidth() {
        float r_width=0;
        try {
            ArrayList list = (ArrayList) landmarkLists.get(faceIndex);
            r_width=(float) Math.sqrt((((f_2)list.get(3)).a().x-((f_2)list.get(4)).a().x)*(((f_2)list.get(3)).a().x-((f_2)list.get(4)).a().x)+
                    (((f_2)list.get(3)).a().y-((f_2)list.get(4)).a().y) * (((f_2)list.get(3)).a().y-((f_2)list.get(4)).a().y));
        }
        catch (Exception e) {}
            return r_width;
    }
    /**
     * Distance between entries 0 and 1 of the current face's landmark list, 0 on failure.
     */
    float getUpperWidth() {
        float r_width=0;
        try {
            ArrayList list = (ArrayList) landmarkLists.get(faceIndex);
            r_width=(float) Math.sqrt((((f_2)list.get(0)).a().x-((f_2)list.get(1)).a().x)*(((f_2)list.get(0)).a().x-((f_2)list.get(1)).a().x)+
                    (((f_2)list.get(0)).a().y-((f_2)list.get(1)).a().y) * (((f_2)list.get(0)).a().y-((f_2)list.get(1)).a().y));
        }
        catch (Exception e) {}
        return r_width;
    }

    /**
     * Distance between f.f(4) and f.f(10) read straight from the face, the same pair as landmark
     * entries 0 and 1; 0 on failure.
     */
    float getEyeSpan(U1.a_2 f) {
        float r_width=0;
        try {
            double x1=f.f(4).a().x;
            double y1=f.f(4).a().y;
            double x2=f.f(10).a().x;
            double y2=f.f(10).a().y;
            r_width=(float) Math.sqrt((x2-x1)*(x2-x1)+
                    (y2-y1)*(y2-y1));
        }
        catch (Exception e) {}
        return r_width;
    }

    /**
     * In-plane angle of the current face in degrees. Under 35 degrees of pitch it is the direction
     * from entry 0 to entry 1, between -90 and 270; otherwise it falls back to minus half the yaw
     * when the yaw is under 30 either way, and minus the full yaw beyond. The saved rotation is
     * then subtracted on layers above 1 and added otherwise, and flips mirror the result.
     */
    float computeRollAngle() {
        float r_angle=0;
        try {
            ArrayList list = (ArrayList) landmarkLists.get(faceIndex);
            if (Math.abs((float) pitchList.get(faceIndex)) < (float) 35) {
                double xo = (((f_2) list.get(1)).a().x - ((f_2) list.get(0)).a().x);
                double yo = (((f_2) list.get(1)).a().y - ((f_2) list.get(0)).a().y);



                // Example: entry 1 lying 100 right of and 100 below entry 0 gives about 45; 100 to
                // the left on the same row gives 180.
                if (xo >= 0 && yo >= 0) {
                    r_angle = (float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206);

                } else if (xo >= 0 && yo < 0) {
                    r_angle = -(float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206);


                } else if (xo < 0 && yo >= 0) {
                    r_angle = (float) 180 - (float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206);

                } else if (xo < 0 && yo < 0) {
                    r_angle = (float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206) + (float) 180;
                }
            }
            else {
                if (Math.abs((float)yawList.get(faceIndex))< (float)30) {r_angle=-(float) yawList.get(faceIndex) / 2;}
                else {r_angle=-(float) yawList.get(faceIndex);}
            }
        }
        catch (Exception e) {r_angle = 0;}

        if (getSavedRotation()!= 0) {
            if (imageState.layer>1) {
                r_angle=r_angle-getSavedRotation();
            }
            else {
                r_angle=r_angle+getSavedRotation();
            }
        }
        if (imageState.flipH) {
            r_angle = -r_angle;
        }
        // A vertical flip reflects the angle while keeping its sign: 20 becomes 160 and -20
        // becomes -160.
        if (imageState.flipV) {
            if (r_angle>=0) {
                r_angle = (float) 180 - (float) r_angle;
            } else {
                r_angle=(float) -((float) 180 + (float) r_angle);
            }


        }

        return r_angle;
    }

    /**
     * Same angle rule as computeRollAngle, but read from f.f(4) to f.f(10) of face f with a
     * 40-degree limit on f.d(), falling back to minus f.e(); no saved rotation is applied. Under a
     * vertical flip the result is 180 minus the angle for either sign, so -20 becomes 200.
     */
    float computeTilt(U1.a_2 f) {
        float r_angle=0;
        try {

            if (Math.abs(f.d()) < (float) 40) {
                double xo = (f.f(10).a().x - f.f(4).a().x);
                double yo = (f.f(10).a().y - f.f(4).a().y);


                if (xo >= 0 && yo >= 0) {
                    r_angle = (float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206);

                } else if (xo >= 0 && yo < 0) {

                    r_angle = -(float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206);

                } else if (xo < 0 && yo >= 0) {
                    r_angle = (float) 180 - (float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206);

                } else if (xo < 0 && yo < 0) {
                    r_angle = (float) (Math.atan(Math.abs(yo) / Math.abs(xo)) * 57.324840764331206) + (float) 180;
                }
            }
                else  {
                r_angle = -(float) (f.e());}


        }
        catch (Exception e) {}

        if (imageState.flipH) {
            r_angle = -r_angle;
        }
        if (imageState.flipV) {
            r_angle = (float) 180 - (float) r_angle;
        }

        return r_angle;
    }
    /**
     * Reads the faceIndex entry of the comma-separated angleCorrection string; a missing string, a
     * short list or a non-integer entry gives 0. Example: "5,-3,0" with faceIndex 1 gives -3.
     */
    int getSavedRotation() {

        int value = 0;
        try {
            value = Integer.parseInt(imageState.angleCorrection.split(",")[faceIndex]);
        } catch (Exception e) {}

        return value;
    }

    /**
     * Same parse on offsetCorrection for the given index; toViewPoint reads the value as a percent
     * of box height.
     */
    int getVerticalShift(int index) {
        int value=0;
        try {
            value=Integer.parseInt(imageState.offsetCorrection.split(",")[index]);
        }
        catch (Exception e) {}
        return value;
    }

    /**
     * Same parse on offsetCorrectionH; findFirstPendingFace skips faces whose value here is 1000
     * or more.
     */
    int getHorizontalShift(int index) {
        int value=0;
        try {
            value=Integer.parseInt(imageState.offsetCorrectionH.split(",")[index]);
        }
        catch (Exception e) {}
        return value;
    }


    /**
     * Same parse on sizeCorrection at faceIndex, read as a percent by computeFaceSize and
     * computeFaceScale.
     */
    int getScaleOffset() {
        int value=0;
        try {
            value=Integer.parseInt(imageState.sizeCorrection.split(",")[faceIndex]);
        }
        catch (Exception e) {}
        return value;
    }

    /**
     * Returns the first face index whose flag is false and whose horizontal correction is below
     * 1000; with discardOutOfBoundsFaces set it also requires isFaceVisible. If no face qualifies
     * it returns 0. A flag that cannot be unboxed stops the scan, and that index is returned when
     * it is in range, else 0.
     */
    int findFirstPendingFace() {
        int r_value=0;
        int i=0;
        try {



            for (Object flag : faceFlags) {
                try {
                    if (!(boolean) flag && getHorizontalShift(i)<1000) {
                        if (MainActivity.discardOutOfBoundsFaces) {if (isFaceVisible(i)) {return i;}} else {return i;}
                    }
                    i += 1;
                }
                catch (Exception e) {r_value=i;break;}
            }
        }
        catch (Exception e) {}

        // With an empty flag list the bound is -1, so the result is 0.
        return r_value<=faceFlags.size() - 1 ?  (r_value) : 0;
    }



/**
 * Splits a packed ARGB int into red, green and blue, dropping alpha: 0x80FF0000 gives {255, 0, 0}.
 */
public static  int[]  toRgb(int color) {
    return new int[]{color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF};
}
/**
 * Euclidean distance between two RGB colors, truncated: (200, 150, 100) and (180, 140, 90) give
 * the square root of 600, so 24; the sampling passes keep samples under 70.
 */
int colorDistance3D(int r1, int g1, int b1, int r2, int g2, int b2) {
    int dr = r1 - r2;
    int dg = g1 - g2;
    int db = b1 - b2;
    int r_result = 0;
    try {
        r_result = (int) Math.sqrt((dr * dr) + (dg * dg) + (db * db));
    } catch (Exception e) {
    }

    return r_result;
}
    /**
     * Keeps a mutable copy of source, so drawing never touches the caller's bitmap, and fits that
     * copy into the frame: images at least as tall as wide fill the 1080/1920 frame height, others
     * the full frameWidth. scale, or the centered offsets, follow from that fit; detection does
     * not start until detectFaces is called.
     */
    public FaceAnalyzer(final Bitmap source, final MainActivity activity, boolean centered, boolean  landscape) {
        super();
            bitmap=source.copy(source.getConfig(), true);



          this.activity = activity;
        this.centered=centered;
        this.landscape=landscape;

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Example with frameWidth 1920: a 1000 by 2000 bitmap gives preview 540 by 1080
                // and scale 0.54; a 2000 by 1000 one gives 1920 by 960.
                previewWidth = (h >= w ? (int) (MainActivity.frameWidth * 1f * 1080 / 1920 * w / h) : (int) (MainActivity.frameWidth * 1f));
                previewHeight = (h >= w ? (int) (MainActivity.frameWidth * 1f * 1080 / 1920) : (int) (MainActivity.frameWidth * 1f * h / w));
                // Landscape analyzers take the full 1080/1920 frame height, then switch to the
                // width-based scale when the image is at least viewWidth / frameWidth times as
                // wide as tall. Example with viewWidth and frameWidth both 1920: a 2000 by 1000
                // bitmap first gets 1.08, then 0.96 because 2000 is at least 1000.
                if (landscape) {
                    previewHeight = (int)(MainActivity.frameWidth*1f*1080/1920);
                }
        if (centered || landscape) {

            if (landscape) {

                    scale = (float) previewHeight / (float) (h);
                if ((float)w>=(float)MainActivity.viewWidth/(float)MainActivity.frameWidth*(float) h) {
                    scale = (float) previewWidth / (float) (w);
                }
                zoom = 0.88F;



                    }
        else {
                // Centered analyzers keep scale at 1 and center the unscaled bitmap in the frame
                // instead: a 1000 by 2000 bitmap with frameWidth 1920 gets offsetX 460 and offsetY
                // -460.
                offsetX = (int)(MainActivity.frameWidth * 1f/ 2 - w / 2);
                offsetY = (int)(MainActivity.frameWidth * 1f * 1080 / 1920 / 2 - h / 2);
                panX = (int)(MainActivity.viewWidth * 1f / 2 - MainActivity.zoomScale*w / 2);
                panY = (int) (MainActivity.frameWidth * 1f / 2 - MainActivity.zoomScale*h / 2);

            }
        }
            else {
                scale = (float) previewWidth / (float) (w);


            }


    }
}
