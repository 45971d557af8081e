/*
 * Holds every setting of one target scene: the point stack, the quad, the two sides, the base
 * image, the numeric parameters, the colors and the unit and display strings. It can be built from
 * defaults, from a Snapshot whose stack holds tag and value pairs, or from a Drawing. The Snapshot
 * and Drawing constructors both run initDefaults first and fillDefaultStrings last, so any field
 * the input does not supply keeps its default, and any display string still null gets text derived
 * from its number. copyFrom gives the copy its own geometry but shares the image and links the
 * master; copyWithImage also gives it its own image and drops the link; assignFrom shares every
 * reference. buildPrimary and buildSecondary return the same scratch point, so each call
 * overwrites the previous result.
 */
package zendetro.ballistics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Stack;

import javax.imageio.ImageIO;

import zendetro.chart.model.Drawing;
import zendetro.chart.model.PointD;
import zendetro.chart.model.Quad;
import zendetro.chart.model.Segment;
import zendetro.dks.model.Snapshot;

public final class TargetData {
  /**
   * Every element is cast to PointD in copyFrom and isSameAs, so only PointD objects may be pushed
   * here.
   */
  public Stack items;              // Stack of points
  public Quad quad;                // Quadrilateral with 4 points
  public Segment sideA;            // First segment
  public Segment sideB;            // Second segment
  public BufferedImage image;      // Image
  public double offsetX;
  public double offsetY;
  public double offsetZ;
  public double extentX;
  public double lineWidth;         // Line width
  public double ratio;
  public PointD origin;            // Origin point
  public double scale;
  public double pitch;
  public Color primaryColor;       // Main color
  public Color secondaryColor;     // Second color
  public Color tertiaryColor;      // Third color
  public double spacing;
  public double extentY;
  public int columns;
  public int rows;
  public Segment axisX;            // Segment for X axis
  public Segment axisY;            // Segment for Y axis
  public PointD center;            // Center point
  public double angle;
  /**
   * copyFrom sets this to the scene copied from, and copyWithImage clears it afterwards.
   * assignFrom takes the source's own master, so it does not point at the source itself.
   */
  public TargetData source;        // Master scene of copy
  public int index;
  /**
   * Set when snapshot bytes exist but decode to no image, or copied from a Drawing or another
   * scene.
   */
  public boolean imageMissing;     // The image could not be decoded
  public String format;            // Format of image
  /**
   * Boxed value, so isSameAs compares it with Objects.equals rather than by reference.
   */
  public Boolean visible;
  public int gridCount;
  public int gridStep;
  public int gridOffset;
  public boolean flipX;
  public boolean showLabels;
  public boolean showScale;
  public double marginA;
  public double depth;
  public int precision;
  public String unitType;          // Angle unit type
  public String unitLength;        // Length unit
  /**
   * These start null and are filled by fillDefaultStrings from their numeric fields when a
   * constructor ends, unless a snapshot supplied them.
   */
  public String pitchDisplay, sDisplay, NDisplay, hDisplay, tDisplay, kDisplay, MDisplay, gDisplay;
  public String nUnit, sUnit, hUnit, tUnit, kUnit, MUnit, NUnit, gUnit;
  public String maxValue;
  public String angleUnit;         // Angle unit
  public String rangeUnit;
  public Color colorOne, colorTwo, colorThree;                // Color one, two and three
  public String defaultText;
  public String noneLabel1, noneLabel2, noneLabel3;
  public String typeName;          // Type name
  public boolean showMarks;
  public boolean showText;
  public boolean useOverlay;       // Apply the overlay point to the origin
  /**
   * Read by buildPrimary and buildSecondary only when useOverlay is true.
   */
  public PointD overlay;           // Point applied to the origin when useOverlay is set
  public String note;              // Text
  public String comment;           // Comment
  public String unitA, unitB;
  public String label;             // String label
  public String name;

  /**
   * One point reused by buildPrimary and buildSecondary, so a caller that needs both results must
   * copy the first before making the second call.
   */
  private PointD scratch = new PointD(); // A scratch pad

  /**
   * Create empty scene.
   */
  public TargetData() {
    initDefaults();
  }

  /**
   * Fields not set here keep Java defaults: offsetX, extentX, extentY, columns, rows and name stay
   * zero or null, and image stays null until a constructor sets it. The display strings stay null
   * on purpose, so fillDefaultStrings can derive them.
   */
  private void initDefaults(){
      lineWidth = 0.028;
      ratio = 1.5;
      spacing = 0.029;
      label = null;
      items = new Stack();
      quad = new Quad(0.3);
      sideA = new Segment(0.3);
      sideB = new Segment(0.3);
      origin = new PointD(0.0, 0.0);
      primaryColor = TargetChartFrame.redColor;
      secondaryColor = TargetChartFrame.blueColor;
      tertiaryColor = TargetChartFrame.RED_FAINT;
      pitch = 0.0183;
      scale = 0.600;
      center = new PointD(0.0, 0.0);
      axisX = new Segment(-1.500, 0.0, 1.500, 0.0);
      axisY = new Segment(0.0, -1.500, 0.0, 1.500);
      // Stored in radians: atan(0.0150) is about 0.014999, very close to the slope itself because
      // the slope is small.
      angle = Math.atan(0.0150);
      offsetY = 0;
      offsetZ = 0;
      source = null;
      index = 0;
      imageMissing = false;
      format = "JPG";
      visible = true;
      gridCount = 0;
      gridStep = 0;
      gridOffset = 0;
      flipX = false;
      showLabels = false;
      showScale = true;
      marginA = 0;
      depth = 0;
      precision = 7;
      unitType = "MOA";
      unitLength = "mm";
      pitchDisplay = null;
      nUnit = "mm";
      sDisplay = null;
      sUnit = "mm";
      NDisplay = null;
      hUnit = "m";
      hDisplay = null;
      tUnit = "mm";
      tDisplay = null;
      kUnit = "mm";
      kDisplay = null;
      MUnit = "m";
      MDisplay = null;
      NUnit = "mm";
      gDisplay = null;
      gUnit = "mm";
      maxValue = "99";
      angleUnit = "MOA";
      rangeUnit = "mm";
      colorOne = TargetChartFrame.redColor;
      colorTwo = TargetChartFrame.blueColor;
      colorThree = TargetChartFrame.RED_FAINT;
      defaultText = "0.6";
      // Kept as escaped text; the trailing comments give the intended labels.
      noneLabel1 = "\u306a\u3057"; //"None";
      noneLabel2 = "\u306a\u3057"; //"None";
      noneLabel3 = "\u306a\u3057"; //"None";
      typeName = "\u925b\u76f4\u30eb\u30fc\u30e9\u30fc"; //"Vertical Ruler";
      showMarks = true;
      showText = true;
      useOverlay = false;
      overlay = new PointD();
      note = "";
      comment = "";
      unitA = "mm";
      unitB = "mm";
  }

  /**
   * Create from snapshot saved data.
   */
  public TargetData(Snapshot snap) {
    // Defaults come first, so any tag missing from the snapshot leaves that field at its default
    // value.
    initDefaults();
    StackSerializer sp = new StackSerializer();

    // Base image
    if (snap.data != null) {
      image = decodeImage(snap.data);
      imageMissing = (image == null);
    } else image = null;

    // Contents
    int  tag;
    // Each record sits on the stack as its value or values, with a tag string on top. Tags are
    // read until the stack is empty, and a tag that appears twice leaves the value popped last. A
    // tag that is not an integer string makes parseInt throw NumberFormatException.
    while (!snap.items.empty()) {
      tag = Integer.parseInt((String)snap
        .items.pop());
      switch (tag) {
        // The nested point list is read whole by the serializer and replaces the default empty
        // stack.
        case 1  : items = sp.popStackList(snap.items); break;
        case 2  : {
            // Corners are stored in reverse order
            Quad qd = new Quad(0.0);
            qd.corner4 = sp.popVector(snap.items);
            qd.corner3 = sp.popVector(snap.items);
            qd.corner2 = sp.popVector(snap.items);
            qd.corner1 = sp.popVector(snap.items);
            quad = qd;
          }
          break;
        case 3  : sideA = sp.popVectorPair(snap.items); break;
        case 4  : sideB = sp.popVectorPair(snap.items); break;
        // Strings are popped raw, without the serializer, so the stored element must already be a
        // String or the cast fails.
        case 5  : label = (String)snap.items.pop(); break;
        case 6  : name = (String)snap.items.pop(); break;
        case 7  : offsetX = sp.popDouble(snap.items); break;
        case 8  : offsetY = sp.popDouble(snap.items); break;
        case 9  : offsetZ = sp.popDouble(snap.items); break;
        case 10 : extentX = sp.popDouble(snap.items); break;
        case 11 : lineWidth = sp.popDouble(snap.items); break;
        case 12 : ratio = sp.popDouble(snap.items); break;
        case 13 : origin = sp.popVector(snap.items); break;
        case 14 : scale = sp.popDouble(snap.items); break;
        case 15 : pitch = sp.popDouble(snap.items); break;
        case 16 : primaryColor = sp.popColor(snap.items); break;
        case 17 : secondaryColor = sp.popColor(snap.items); break;
        case 18 : tertiaryColor = sp.popColor(snap.items); break;
        case 19 : spacing = sp.popDouble(snap.items); break;
        case 20 : extentY = sp.popDouble(snap.items); break;
        case 21 : columns = sp.popInteger(snap.items); break;
        case 22 : rows = sp.popInteger(snap.items); break;
        case 23 : axisX = sp.popVectorPair(snap.items); break;
        case 24 : axisY = sp.popVectorPair(snap.items); break;
        case 25 : center = sp.popVector(snap.items); break;
        case 26 : angle = sp.popDouble(snap.items); break;
        case 27 : index = sp.popInteger(snap.items); break;
        case 28 : format = (String)snap.items.pop(); break;
        case 29 : visible = sp.popBoolean(snap.items); break;
        case 30 : gridCount = sp.popInteger(snap.items); break;
        case 31 : gridStep = sp.popInteger(snap.items); break;
        case 32 : gridOffset = sp.popInteger(snap.items); break;
        case 33 : flipX = sp.popBoolean(snap.items); break;
        case 34 : showScale = sp.popBoolean(snap.items); break;
        case 35 : showLabels = sp.popBoolean(snap.items); break;
        case 36 : marginA = sp.popDouble(snap.items); break;
        case 37 : depth = sp.popDouble(snap.items); break;
        case 38 : precision = sp.popInteger(snap.items); break;
        case 39 : unitType = (String)snap.items.pop(); break;
        case 40 : unitLength = (String)snap.items.pop(); break;
        case 41 : pitchDisplay = (String)snap.items.pop(); break;
        case 42 : nUnit = (String)snap.items.pop(); break;
        case 43 : sDisplay = (String)snap.items.pop(); break;
        case 44 : sUnit = (String)snap.items.pop(); break;
        case 45 : NDisplay = (String)snap.items.pop(); break;
        case 46 : hUnit = (String)snap.items.pop(); break;
        case 47 : hDisplay = (String)snap.items.pop(); break;
        case 48 : tDisplay = (String)snap.items.pop(); break;
        case 49 : kUnit = (String)snap.items.pop(); break;
        case 50 : kDisplay = (String)snap.items.pop(); break;
        case 51 : MUnit = (String)snap.items.pop(); break;
        case 52 : MDisplay = (String)snap.items.pop(); break;
        case 53 : NUnit = (String)snap.items.pop(); break;
        case 54 : gDisplay = (String)snap.items.pop(); break;
        case 55 : gUnit = (String)snap.items.pop(); break;
        case 56 : tUnit = (String)snap.items.pop(); break;
        case 57 : maxValue = (String)snap.items.pop(); break;
        case 58 : angleUnit = (String)snap.items.pop(); break;
        case 59 : rangeUnit = (String)snap.items.pop(); break;
        case 60 : colorOne = sp.popColor(snap.items); break;
        case 61 : colorTwo = sp.popColor(snap.items); break;
        case 62 : colorThree = sp.popColor(snap.items); break;
        case 63 : defaultText = (String)snap.items.pop(); break;
        case 64 : noneLabel1 = (String)snap.items.pop(); break;
        case 65 : noneLabel2 = (String)snap.items.pop(); break;
        case 66 : noneLabel3 = (String)snap.items.pop(); break;
        case 67 : typeName = (String)snap.items.pop(); break;
        case 68 : showMarks = sp.popBoolean(snap.items); break;
        case 69 : showText = sp.popBoolean(snap.items); break;
        case 70 : overlay = sp.popVector(snap.items); break;
        case 71 : note = (String)snap.items.pop(); break;
        case 72 : comment = (String)snap.items.pop(); break;
        case 73 : unitA = (String)snap.items.pop(); break;
        case 74 : unitB = (String)snap.items.pop(); break;
        case 75 : useOverlay = sp.popBoolean(snap.items); break;
        // How many values an unknown tag owns is not known, so the rest of the stack cannot be
        // read; the process logs the message and exits.
        default    : String str = "Parameter not found at TargetData.";
          DKS2000.log(str);
          System.exit(1);
          break;
      }  // end switch
    }  // end while
    
    // Runs after all tags are read, so display strings saved in the snapshot are kept unless their
    // number is negative.
    fillDefaultStrings();
  }

  /*
  * Create from drawing.
  */
  public TargetData(Drawing draw) {
    initDefaults();
    // Replaces the stack from initDefaults, and each drawing point is then copied so the two
    // objects do not share PointD instances.
    items = new Stack();
    draw.stack.stream().forEach(pd -> {
        items.add(new PointD((PointD) pd));
    });
    // Quad and Segment are rebuilt through their copy constructors, so later edits here do not
    // reach the drawing's geometry.
    quad = new Quad(draw.quad);
    sideA = new Segment(draw.segment1);
    sideB = new Segment(draw.segment2);

    offsetX = draw.offsetX;
    offsetY = draw.offsetY;
    // Several fields take a drawing value under a different name (offsetZ from rotation, extentX
    // from scaleFactor, scale from opacity, pitch from dashLength, spacing from fontSize, extentY
    // from padding). fillDefaultStrings derives display text from these assigned values.
    offsetZ = draw.rotation;
    extentX = draw.scaleFactor;
    lineWidth = draw.lineWidth;
    ratio = draw.zoom;
    origin = new PointD(draw.origin);
    scale = draw.opacity;
    pitch = draw.dashLength;
    primaryColor = draw.strokeColor;
    secondaryColor = draw.fillColor;
    tertiaryColor = draw.textColor;
    label = draw.caption;
    spacing = draw.fontSize;
    extentY = draw.padding;
    columns = draw.width;
    rows = draw.height;
    // A null axis or anchor in the drawing leaves the default from initDefaults in place instead
    // of a null.
    if (draw.axisX != null) {
      axisX = new Segment(draw.axisX);
    }
    if (draw.axisY != null) {
      axisY = new Segment(draw.axisY);
    }
    if (draw.anchor != null) {
      center = new PointD(draw.anchor);
    }
    angle = draw.angle;
    index = draw.level;
    name = draw.name;
    imageMissing = draw.imageInvalid;
    format = draw.format;

    // The image is shared, not copied: a drawing with a parent gives the parent's image, otherwise
    // its own.
    if (draw.parent == null) {
        image = draw.image;
    } else {
        image = draw.parent.image;
    }

    fillDefaultStrings();
  }

  /*
  * Fill default strings if null.
  */
  private void fillDefaultStrings() {
    // Each pair of checks runs in this order: a null string gets the number's text, then a
    // negative number forces "0" whatever the string held. For example, depth 0 gives "0.0", and
    // depth -1 gives "0" even if a snapshot saved other text.
    if (NDisplay == null) {
        NDisplay = String.valueOf(depth);
    }
    if (depth < 0) {
        NDisplay = "0";
    }

    if (sDisplay == null) {
        // Fields shown with a factor of 1000 are multiplied before conversion; an offsetZ of 0.5
        // would give hDisplay "500.0".
        sDisplay = String.valueOf(spacing * 1000);
    }
    if (spacing < 0) {
        sDisplay = "0";
    }

    if (pitchDisplay == null) {
        pitchDisplay = String.valueOf(pitch * 1000);
    }
    if (pitch < 0) {
        pitchDisplay = "0";
    }

    if (hDisplay == null) {
        hDisplay = String.valueOf(offsetZ * 1000);
    }
    if (offsetZ < 0) {
        hDisplay = "0";
    }

    if (tDisplay == null) {
        tDisplay = String.valueOf(extentY * 1000);
    }
    if (extentY < 0) {
        tDisplay = "0";
    }

    if (kDisplay == null) {
        // ratio is shown without scaling, so the default 1.5 gives "1.5".
        kDisplay = String.valueOf(ratio);
    }
    if (ratio < 0) {
        kDisplay = "0";
    }

    if (MDisplay == null) {
        MDisplay = String.valueOf(marginA * 1000);
    }
    if (marginA < 0) {
        MDisplay = "0";
    }

    if (gDisplay == null) {
        gDisplay = String.valueOf(offsetY * 1000);
    }
    if (offsetY < 0) {
        gDisplay = "0";
    }
  }

  /**
   * Copy the scene including the image.
   * Copied scene does not refer by master scene.
   */
  public final TargetData copyWithImage(TargetData src, Component sync) {
    // Copy the scene
    copyFrom(src);

    // Make an independent image copy
    image = new BufferedImage(src.image.getWidth(),
      src.image.getHeight(), src.image.getType() == BufferedImage.TYPE_CUSTOM
      ? BufferedImage.TYPE_INT_RGB : src.image.getType());
    // Drawing the source onto the new raster copies its pixels. sync is passed as the
    // ImageObserver, and dispose frees the graphics context once drawing is done.
    Graphics2D gr = image.createGraphics();
    gr.drawImage(src.image, 0, 0, sync);
    gr.dispose();

    source = null;  // Do not refer to master
    return this;
  }

  /**
   * Scene dependent copy. Contents only.
   * Copied scene refers the master scene.
   */
  public final TargetData copyFrom(TargetData src) {
    // Copy graphical items
    items = new Stack();
    // Every PointD is copied by its copy constructor, so the copy and the master can move points
    // independently.
    src.items.stream().forEach(pd -> {
        items.add(new PointD((PointD) pd));
    });
    quad = new Quad(src.quad);
    sideA = new Segment(src.sideA);
    sideB = new Segment(src.sideB);

    // Copy the image including pointer
    image = src.image;

    // Copy parameters, by value for primitives
    offsetX = src.offsetX;
    offsetY = src.offsetY;
    offsetZ = src.offsetZ;
    extentX = src.extentX;
    lineWidth = src.lineWidth;
    ratio = src.ratio;
    origin = new PointD(src.origin);
    scale = src.scale;
    pitch = src.pitch;
    // Colors are rebuilt from their ARGB value with hasAlpha true, so transparency is kept. The
    // source colors must not be null.
    primaryColor = new Color(src.primaryColor.getRGB(), true);
    secondaryColor = new Color(src.secondaryColor.getRGB(), true);
    tertiaryColor = new Color(src.tertiaryColor.getRGB(), true);
    label = src.label;
    spacing = src.spacing;
    extentY = src.extentY;
    columns = src.columns;
    rows = src.rows;
    // A null axis or center in the source leaves this scene's current value instead of copying the
    // null.
    if (src.axisX != null) {
      axisX = new Segment(src.axisX);
    }
    if (src.axisY != null) {
      axisY = new Segment(src.axisY);
    }
    if (src.center != null) {
      center = new PointD(src.center);
    }

    // Make a link to the master scene
    source = src;

    // Copy other info
    angle = src.angle;
    index = src.index; // Keep layer index
    name = src.name;
    imageMissing = src.imageMissing;
    format = src.format;
    visible = src.visible;
    gridCount = src.gridCount;
    gridStep = src.gridStep;
    gridOffset = src.gridOffset;
    flipX = src.flipX;
    showLabels = src.showLabels;
    showScale = src.showScale;
    marginA = src.marginA;
    depth = src.depth;
    precision = src.precision;
    unitType = src.unitType;
    unitLength = src.unitLength;
    pitchDisplay = src.pitchDisplay;
    nUnit = src.nUnit;
    sDisplay = src.sDisplay;
    sUnit = src.sUnit;
    NDisplay = src.NDisplay;
    hUnit = src.hUnit;
    hDisplay = src.hDisplay;
    tUnit = src.tUnit;
    tDisplay = src.tDisplay;
    kUnit = src.kUnit;
    kDisplay = src.kDisplay;
    MUnit = src.MUnit;
    MDisplay = src.MDisplay;
    NUnit = src.NUnit;
    gDisplay = src.gDisplay;
    gUnit = src.gUnit;
    maxValue = src.maxValue;
    angleUnit = src.angleUnit;
    rangeUnit = src.rangeUnit;
    colorOne = new Color(src.colorOne.getRGB(), true);
    colorTwo = new Color(src.colorTwo.getRGB(), true);
    colorThree = new Color(src.colorThree.getRGB(), true);
    defaultText = src.defaultText;
    noneLabel1 = src.noneLabel1;
    noneLabel2 = src.noneLabel2;
    noneLabel3 = src.noneLabel3;
    typeName = src.typeName;
    showMarks = src.showMarks;
    showText = src.showText;
    useOverlay = src.useOverlay;
    // scratch is not copied; it stays private to each scene.
    overlay = new PointD(src.overlay);
    note = src.note;
    comment = src.comment;
    unitA = src.unitA;
    unitB = src.unitB;

    return this;
  }

  /**
   * Share contents of another scene. Nothing is copied;
   * values and references are assigned.
   */
  public final TargetData assignFrom(TargetData src) {
    // Assign graphical items
    items = src.items;
    quad = src.quad;
    sideA = src.sideA;
    sideB = src.sideB;

    // Link to the image
    image = src.image;

    // Assign parameters, by value for primitives
    offsetX = src.offsetX;
    offsetY = src.offsetY;
    offsetZ = src.offsetZ;
    extentX = src.extentX;
    lineWidth = src.lineWidth;
    ratio = src.ratio;
    origin = src.origin;
    scale = src.scale;
    pitch = src.pitch;
    primaryColor = src.primaryColor;
    secondaryColor = src.secondaryColor;
    tertiaryColor = src.tertiaryColor;
    label = src.label;
    spacing = src.spacing;
    extentY = src.extentY;
    columns = src.columns;
    rows = src.rows;
    axisX = src.axisX;
    axisY = src.axisY;
    center = src.center;

    // Link to the master
    source = src.source;

    // Copy other info
    angle = src.angle;
    index = src.index;
    name = src.name;
    imageMissing = src.imageMissing;
    format = src.format;
    visible = src.visible;
    gridCount = src.gridCount;
    gridStep = src.gridStep;
    gridOffset = src.gridOffset;
    flipX = src.flipX;
    showLabels = src.showLabels;
    showScale = src.showScale;
    marginA = src.marginA;
    depth = src.depth;
    precision = src.precision;
    unitType = src.unitType;
    unitLength = src.unitLength;
    pitchDisplay = src.pitchDisplay;
    nUnit = src.nUnit;
    sDisplay = src.sDisplay;
    sUnit = src.sUnit;
    NDisplay = src.NDisplay;
    hUnit = src.hUnit;
    hDisplay = src.hDisplay;
    tUnit = src.tUnit;
    tDisplay = src.tDisplay;
    kUnit = src.kUnit;
    kDisplay = src.kDisplay;
    MUnit = src.MUnit;
    MDisplay = src.MDisplay;
    NUnit = src.NUnit;
    gDisplay = src.gDisplay;
    gUnit = src.gUnit;
    maxValue = src.maxValue;
    angleUnit = src.angleUnit;
    rangeUnit = src.rangeUnit;
    colorOne = src.colorOne;
    colorTwo = src.colorTwo;
    colorThree = src.colorThree;
    defaultText = src.defaultText;
    noneLabel1 = src.noneLabel1;
    noneLabel2 = src.noneLabel2;
    noneLabel3 = src.noneLabel3;
    typeName = src.typeName;
    showMarks = src.showMarks;
    showText = src.showText;
    useOverlay = src.useOverlay;
    overlay = src.overlay;
    note = src.note;
    comment = src.comment;
    unitA = src.unitA;
    unitB = src.unitB;

    return this;
  }

  /**
   * Compare scene contents.
   */
  public final boolean isSameAs(TargetData oth) {
    // Compare vectors' coordinates
    StackSerializer sp = new StackSerializer();

    // Points are compared pairwise by stack position, so the same points in a different order
    // count as different.
    if (oth.items.size() != items.size()) {
      return false;  // Stack sizes differ
    }
    for (int i = 0; i < oth.items.size(); i++) {
      if (!sp.sameVector((PointD)oth.items.get(i), (PointD)items.get(i)))
        return false;  // Stack items differ
    }

    // The argument order in these calls differs from the item loop above; sameVector is shown used
    // both ways.
    if (
         !sp.sameVector(quad.corner1, oth.quad.corner1) ||
         !sp.sameVector(quad.corner2, oth.quad.corner2) ||
         !sp.sameVector(quad.corner3, oth.quad.corner3) ||
         !sp.sameVector(quad.corner4, oth.quad.corner4) ||
         !sp.sameVectorPair(sideA, oth.sideA) ||
         !sp.sameVectorPair(sideB, oth.sideB) ||
         !sp.sameVector(origin, oth.origin)
         ){
      return false;  // Geometric lines differ
    }
     // Compare parameters
    if (offsetX != oth.offsetX ||
         offsetY != oth.offsetY ||
         offsetZ != oth.offsetZ ||
         extentX != oth.extentX ||
         lineWidth != oth.lineWidth ||
         ratio != oth.ratio ||
         scale != oth.scale ||
         pitch != oth.pitch ||
         primaryColor.getRGB() != oth.primaryColor.getRGB() ||
         secondaryColor.getRGB() != oth.secondaryColor.getRGB() ||
         tertiaryColor.getRGB() != oth.tertiaryColor.getRGB() ||
         spacing != oth.spacing ||
         extentY != oth.extentY
         ) {
      return false;  // Parameters differ
    }

    // Only the fields checked here and above count; image, label, name, angle, index, columns,
    // rows, the axes, center, colorOne to colorThree and the display strings are not compared.
    if (!Objects.equals(visible, oth.visible) ||
         gridCount != oth.gridCount ||
         gridStep != oth.gridStep ||
         gridOffset != oth.gridOffset ||
         flipX != oth.flipX ||
         showLabels != oth.showLabels ||
         showScale != oth.showScale ||
         marginA != oth.marginA ||
         depth != oth.depth ||
         precision != oth.precision ||
         !sp.sameString(unitType, oth.unitType) ||
         !sp.sameString(unitLength, oth.unitLength) ||
         showMarks != oth.showMarks
         ) {
      return false;
    }
    
    // The overlay is compared, but the result does not affect the outcome
    sp.sameVector(overlay, oth.overlay);

    return true;
  }

  /**
   * Decode image bytes to the image
   */
  private static BufferedImage decodeImage(byte[] bytes) {
    // Returns null for null or empty bytes, for a format with no ImageIO reader, since read
    // returns null then, and on IOException. Callers treat every one of these as a missing image.
    try {
      if (bytes != null && bytes.length > 0) {
        return ImageIO.read(new ByteArrayInputStream(bytes));
      } else {
        return null;
      }
    } catch (IOException e) {
      // A read failure gives no image, so the snapshot is marked as missing its image.
      return null;
    }
  }

  /**
   * Origin with the overlay added when useOverlay is set.
   * Returns a shared scratch point.
   */
  public final PointD buildPrimary() {
    // A null origin gives null, and the scratch point keeps whatever the last call left in it.
    if (origin == null) {
        return null;
    }

    // The origin is copied into scratch first, so applying the overlay never changes origin
    // itself.
    scratch.copyFrom(origin);
    if (overlay != null && useOverlay) {
        scratch.add(overlay);
    }

    return scratch;
  }

  /**
   * Origin with the overlay subtracted when useOverlay is set.
   * Returns a shared scratch point.
   */
  public final PointD buildSecondary() {
    // Mirror of buildPrimary, subtracting the overlay. It writes into the same scratch point, so
    // it overwrites a result buildPrimary returned earlier.
    if (origin == null) {
        return null;
    }

    scratch.copyFrom(origin);
    if (overlay != null && useOverlay) {
        scratch.subtract(overlay);
    }

    return scratch;
  }
}
