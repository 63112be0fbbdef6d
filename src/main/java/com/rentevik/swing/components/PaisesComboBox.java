/*
 * Shows a combo box of country rows and offers static lookups over the same rows. Each row pairs a
 * three-letter code with the class-path of a flag image. One static array feeds two things: a
 * static Hashtable, filled once when the class loads, and every combo instance, which adds the
 * rows in array order so that an array index equals a combo index. getBanderaIconPath answers
 * through the Hashtable, while getBanderaIndex scans the array and ignores case, which lets a
 * caller turn a stored code into a selection index for an instance. Each instance draws its items
 * through BanderasRenderer and sends focus to the next component when ENTER is pressed while it
 * has focus.
 */
package com.rentevik.swing.components;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JComboBox;

/**
 * ComboBox de Paises ISO-3166. Automaticamente incluye sus iconos de las
 * banderas. (-> Ver archivo recursos<br>
 * <br>
 * Es una lista ordenada por alfabeta por 3-letras ISO 3166.<br>
 * Cuando recibe el Focus y se pulsa ENTER se cambia el foco al siguiente
 * componente.
 */
public class PaisesComboBox extends JComboBox implements KeyListener {

  /**
   * JComboBox is Serializable, so a fixed version id is declared here; keep it unchanged unless
   * the serialized form of this class is meant to change.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Code-to-path map shared by every instance and by both static methods. Only the static
   * initializer below writes to it, so after class loading it is only read. If a code appeared
   * twice in data, the later row's path would replace the earlier one here, while getBanderaIndex
   * would still return the first row, so the two lookups would disagree.
   */
  private static Hashtable<String, String> _banderasTable = new Hashtable<String, String>();


  /**
   * Source rows, each laid out as {code, path}: index 0 is the code and index 1 the resource path.
   * The static initializer, the constructor and getBanderaIndex all rely on that layout. Row order
   * is also the display order in the combo. Inserting or removing a row therefore shifts every
   * later index that getBanderaIndex returns, along with any selection index a caller has stored
   * from it.
   */
  private static String[][] data = { { "ABW", "/com/rentevik/swing/images/banderas/aw.gif" },
      { "AFG", "/com/rentevik/swing/images/banderas/af.gif" }, { "AGO", "/com/rentevik/swing/images/banderas/ao.gif" },
      { "AIA", "/com/rentevik/swing/images/banderas/ai.gif" }, { "ALA", "/com/rentevik/swing/images/banderas/ax.gif" },
      { "ALB", "/com/rentevik/swing/images/banderas/al.gif" }, { "AND", "/com/rentevik/swing/images/banderas/ad.gif" },
      { "ANT", "/com/rentevik/swing/images/banderas/an.gif" }, { "ARE", "/com/rentevik/swing/images/banderas/ae.gif" },
      { "ARG", "/com/rentevik/swing/images/banderas/ar.gif" }, { "ARM", "/com/rentevik/swing/images/banderas/am.gif" },
      { "ASM", "/com/rentevik/swing/images/banderas/as.gif" }, { "ATF", "/com/rentevik/swing/images/banderas/tf.gif" },
      { "ATG", "/com/rentevik/swing/images/banderas/ag.gif" }, { "AUS", "/com/rentevik/swing/images/banderas/au.gif" },
      { "AUT", "/com/rentevik/swing/images/banderas/at.gif" }, { "AZE", "/com/rentevik/swing/images/banderas/az.gif" },
      { "BDI", "/com/rentevik/swing/images/banderas/bi.gif" }, { "BEL", "/com/rentevik/swing/images/banderas/be.gif" },
      { "BEN", "/com/rentevik/swing/images/banderas/bj.gif" }, { "BFA", "/com/rentevik/swing/images/banderas/bf.gif" },
      { "BGD", "/com/rentevik/swing/images/banderas/bd.gif" }, { "BGR", "/com/rentevik/swing/images/banderas/bg.gif" },
      { "BHR", "/com/rentevik/swing/images/banderas/bh.gif" }, { "BHS", "/com/rentevik/swing/images/banderas/bs.gif" },
      { "BIH", "/com/rentevik/swing/images/banderas/ba.gif" }, { "BLR", "/com/rentevik/swing/images/banderas/by.gif" },
      { "BLZ", "/com/rentevik/swing/images/banderas/bz.gif" }, { "BMU", "/com/rentevik/swing/images/banderas/bm.gif" },
      { "BOL", "/com/rentevik/swing/images/banderas/bo.gif" }, { "BRA", "/com/rentevik/swing/images/banderas/br.gif" },
      { "BRB", "/com/rentevik/swing/images/banderas/bb.gif" }, { "BRN", "/com/rentevik/swing/images/banderas/bn.gif" },
      { "BTN", "/com/rentevik/swing/images/banderas/bt.gif" }, { "BVT", "/com/rentevik/swing/images/banderas/bv.gif" },
      { "BWA", "/com/rentevik/swing/images/banderas/bw.gif" }, { "CAF", "/com/rentevik/swing/images/banderas/cf.gif" },
      { "CAN", "/com/rentevik/swing/images/banderas/ca.gif" }, { "CCK", "/com/rentevik/swing/images/banderas/cc.gif" },
      { "CHE", "/com/rentevik/swing/images/banderas/ch.gif" }, { "CHL", "/com/rentevik/swing/images/banderas/cl.gif" },
      { "CHN", "/com/rentevik/swing/images/banderas/cn.gif" }, { "CIV", "/com/rentevik/swing/images/banderas/ci.gif" },
      { "CMR", "/com/rentevik/swing/images/banderas/cm.gif" }, { "COD", "/com/rentevik/swing/images/banderas/cd.gif" },
      { "COG", "/com/rentevik/swing/images/banderas/cg.gif" }, { "COK", "/com/rentevik/swing/images/banderas/ck.gif" },
      { "COL", "/com/rentevik/swing/images/banderas/co.gif" }, { "COM", "/com/rentevik/swing/images/banderas/km.gif" },
      { "CPV", "/com/rentevik/swing/images/banderas/cv.gif" }, { "CRI", "/com/rentevik/swing/images/banderas/cr.gif" },
      { "CUB", "/com/rentevik/swing/images/banderas/cu.gif" }, { "CXR", "/com/rentevik/swing/images/banderas/cx.gif" },
      { "CYM", "/com/rentevik/swing/images/banderas/ky.gif" }, { "CYP", "/com/rentevik/swing/images/banderas/cy.gif" },
      { "CZE", "/com/rentevik/swing/images/banderas/cz.gif" }, { "DEU", "/com/rentevik/swing/images/banderas/de.gif" },
      { "DJI", "/com/rentevik/swing/images/banderas/dj.gif" }, { "DMA", "/com/rentevik/swing/images/banderas/dm.gif" },
      { "DNK", "/com/rentevik/swing/images/banderas/dk.gif" }, { "DOM", "/com/rentevik/swing/images/banderas/do.gif" },
      { "DZA", "/com/rentevik/swing/images/banderas/dz.gif" }, { "ECU", "/com/rentevik/swing/images/banderas/ec.gif" },
      { "EGY", "/com/rentevik/swing/images/banderas/eg.gif" }, { "ERI", "/com/rentevik/swing/images/banderas/er.gif" },
      { "ESH", "/com/rentevik/swing/images/banderas/eh.gif" }, { "ESP", "/com/rentevik/swing/images/banderas/es.gif" },
      { "EST", "/com/rentevik/swing/images/banderas/ee.gif" }, { "ETH", "/com/rentevik/swing/images/banderas/et.gif" },
      { "FIN", "/com/rentevik/swing/images/banderas/fi.gif" }, { "FJI", "/com/rentevik/swing/images/banderas/fj.gif" },
      { "FLK", "/com/rentevik/swing/images/banderas/fk.gif" }, { "FRA", "/com/rentevik/swing/images/banderas/fr.gif" },
      { "FRO", "/com/rentevik/swing/images/banderas/fo.gif" }, { "FSM", "/com/rentevik/swing/images/banderas/fm.gif" },
      { "GAB", "/com/rentevik/swing/images/banderas/ga.gif" }, { "GBR", "/com/rentevik/swing/images/banderas/gb.gif" },
      { "GEO", "/com/rentevik/swing/images/banderas/ge.gif" }, { "GHA", "/com/rentevik/swing/images/banderas/gh.gif" },
      { "GIB", "/com/rentevik/swing/images/banderas/gi.gif" }, { "GIN", "/com/rentevik/swing/images/banderas/gn.gif" },
      { "GLP", "/com/rentevik/swing/images/banderas/gp.gif" }, { "GMB", "/com/rentevik/swing/images/banderas/gm.gif" },
      { "GNB", "/com/rentevik/swing/images/banderas/gw.gif" }, { "GNQ", "/com/rentevik/swing/images/banderas/gq.gif" },
      { "GRC", "/com/rentevik/swing/images/banderas/gr.gif" }, { "GRD", "/com/rentevik/swing/images/banderas/gd.gif" },
      { "GRL", "/com/rentevik/swing/images/banderas/gl.gif" }, { "GTM", "/com/rentevik/swing/images/banderas/gt.gif" },
      { "GUF", "/com/rentevik/swing/images/banderas/gf.gif" }, { "GUM", "/com/rentevik/swing/images/banderas/gu.gif" },
      { "GUY", "/com/rentevik/swing/images/banderas/gy.gif" }, { "HKG", "/com/rentevik/swing/images/banderas/hk.gif" },
      { "HMD", "/com/rentevik/swing/images/banderas/hm.gif" }, { "HND", "/com/rentevik/swing/images/banderas/hn.gif" },
      { "HRV", "/com/rentevik/swing/images/banderas/hr.gif" }, { "HTI", "/com/rentevik/swing/images/banderas/ht.gif" },
      { "HUN", "/com/rentevik/swing/images/banderas/hu.gif" }, { "IDN", "/com/rentevik/swing/images/banderas/id.gif" },
      { "IND", "/com/rentevik/swing/images/banderas/in.gif" }, { "IOT", "/com/rentevik/swing/images/banderas/io.gif" },
      { "IRL", "/com/rentevik/swing/images/banderas/ie.gif" }, { "IRN", "/com/rentevik/swing/images/banderas/ir.gif" },
      { "IRQ", "/com/rentevik/swing/images/banderas/iq.gif" }, { "ISL", "/com/rentevik/swing/images/banderas/is.gif" },
      { "ISR", "/com/rentevik/swing/images/banderas/il.gif" }, { "ITA", "/com/rentevik/swing/images/banderas/it.gif" },
      { "JAM", "/com/rentevik/swing/images/banderas/jm.gif" }, { "JOR", "/com/rentevik/swing/images/banderas/jo.gif" },
      { "JPN", "/com/rentevik/swing/images/banderas/jp.gif" }, { "KAZ", "/com/rentevik/swing/images/banderas/kz.gif" },
      { "KEN", "/com/rentevik/swing/images/banderas/ke.gif" }, { "KGZ", "/com/rentevik/swing/images/banderas/kg.gif" },
      { "KHM", "/com/rentevik/swing/images/banderas/kh.gif" }, { "KIR", "/com/rentevik/swing/images/banderas/ki.gif" },
      { "KNA", "/com/rentevik/swing/images/banderas/kn.gif" }, { "KOR", "/com/rentevik/swing/images/banderas/kr.gif" },
      { "KWT", "/com/rentevik/swing/images/banderas/kw.gif" }, { "LAO", "/com/rentevik/swing/images/banderas/la.gif" },
      { "LBN", "/com/rentevik/swing/images/banderas/lb.gif" }, { "LBR", "/com/rentevik/swing/images/banderas/lr.gif" },
      { "LBY", "/com/rentevik/swing/images/banderas/ly.gif" }, { "LCA", "/com/rentevik/swing/images/banderas/lc.gif" },
      { "LIE", "/com/rentevik/swing/images/banderas/li.gif" }, { "LKA", "/com/rentevik/swing/images/banderas/lk.gif" },
      { "LSO", "/com/rentevik/swing/images/banderas/ls.gif" }, { "LTU", "/com/rentevik/swing/images/banderas/lt.gif" },
      { "LUX", "/com/rentevik/swing/images/banderas/lu.gif" }, { "LVA", "/com/rentevik/swing/images/banderas/lv.gif" },
      { "MAC", "/com/rentevik/swing/images/banderas/mo.gif" }, { "MAR", "/com/rentevik/swing/images/banderas/ma.gif" },
      { "MCO", "/com/rentevik/swing/images/banderas/mc.gif" }, { "MDA", "/com/rentevik/swing/images/banderas/md.gif" },
      { "MDG", "/com/rentevik/swing/images/banderas/mg.gif" }, { "MDV", "/com/rentevik/swing/images/banderas/mv.gif" },
      { "MEX", "/com/rentevik/swing/images/banderas/mx.gif" }, { "MHL", "/com/rentevik/swing/images/banderas/mh.gif" },
      { "MKD", "/com/rentevik/swing/images/banderas/mk.gif" }, { "MLI", "/com/rentevik/swing/images/banderas/ml.gif" },
      { "MLT", "/com/rentevik/swing/images/banderas/mt.gif" }, { "MMR", "/com/rentevik/swing/images/banderas/mm.gif" },
      { "MNG", "/com/rentevik/swing/images/banderas/mn.gif" }, { "MNP", "/com/rentevik/swing/images/banderas/mp.gif" },
      { "MOZ", "/com/rentevik/swing/images/banderas/mz.gif" }, { "MRT", "/com/rentevik/swing/images/banderas/mr.gif" },
      { "MSR", "/com/rentevik/swing/images/banderas/ms.gif" }, { "MTQ", "/com/rentevik/swing/images/banderas/mq.gif" },
      { "MUS", "/com/rentevik/swing/images/banderas/mu.gif" }, { "MWI", "/com/rentevik/swing/images/banderas/mw.gif" },
      { "MYS", "/com/rentevik/swing/images/banderas/my.gif" }, { "MYT", "/com/rentevik/swing/images/banderas/yt.gif" },
      { "NAM", "/com/rentevik/swing/images/banderas/na.gif" }, { "NCL", "/com/rentevik/swing/images/banderas/nc.gif" },
      { "NER", "/com/rentevik/swing/images/banderas/ne.gif" }, { "NFK", "/com/rentevik/swing/images/banderas/nf.gif" },
      { "NGA", "/com/rentevik/swing/images/banderas/ng.gif" }, { "NIC", "/com/rentevik/swing/images/banderas/ni.gif" },
      { "NIU", "/com/rentevik/swing/images/banderas/nu.gif" }, { "NLD", "/com/rentevik/swing/images/banderas/nl.gif" },
      { "NOR", "/com/rentevik/swing/images/banderas/no.gif" }, { "NPL", "/com/rentevik/swing/images/banderas/np.gif" },
      { "NRU", "/com/rentevik/swing/images/banderas/nr.gif" }, { "NZL", "/com/rentevik/swing/images/banderas/nz.gif" },
      { "OMN", "/com/rentevik/swing/images/banderas/om.gif" }, { "PAK", "/com/rentevik/swing/images/banderas/pk.gif" },
      { "PAN", "/com/rentevik/swing/images/banderas/pa.gif" }, { "PCN", "/com/rentevik/swing/images/banderas/pn.gif" },
      { "PER", "/com/rentevik/swing/images/banderas/pe.gif" }, { "PHL", "/com/rentevik/swing/images/banderas/ph.gif" },
      { "PLW", "/com/rentevik/swing/images/banderas/pw.gif" }, { "PNG", "/com/rentevik/swing/images/banderas/pg.gif" },
      { "POL", "/com/rentevik/swing/images/banderas/pl.gif" }, { "PRI", "/com/rentevik/swing/images/banderas/pr.gif" },
      { "PRK", "/com/rentevik/swing/images/banderas/kp.gif" }, { "PRT", "/com/rentevik/swing/images/banderas/pt.gif" },
      { "PRY", "/com/rentevik/swing/images/banderas/py.gif" }, { "PSE", "/com/rentevik/swing/images/banderas/ps.gif" },
      { "PYF", "/com/rentevik/swing/images/banderas/pf.gif" }, { "QAT", "/com/rentevik/swing/images/banderas/qa.gif" },
      { "REU", "/com/rentevik/swing/images/banderas/re.gif" }, { "ROU", "/com/rentevik/swing/images/banderas/ro.gif" },
      { "RUS", "/com/rentevik/swing/images/banderas/ru.gif" }, { "RWA", "/com/rentevik/swing/images/banderas/rw.gif" },
      { "SAU", "/com/rentevik/swing/images/banderas/sa.gif" }, { "SCG", "/com/rentevik/swing/images/banderas/cs.gif" },
      { "SDN", "/com/rentevik/swing/images/banderas/sd.gif" }, { "SEN", "/com/rentevik/swing/images/banderas/sn.gif" },
      { "SGP", "/com/rentevik/swing/images/banderas/sg.gif" }, { "SGS", "/com/rentevik/swing/images/banderas/gs.gif" },
      { "SHN", "/com/rentevik/swing/images/banderas/sh.gif" }, { "SJM", "/com/rentevik/swing/images/banderas/sj.gif" },
      { "SLB", "/com/rentevik/swing/images/banderas/sb.gif" }, { "SLE", "/com/rentevik/swing/images/banderas/sl.gif" },
      { "SLV", "/com/rentevik/swing/images/banderas/sv.gif" }, { "SMR", "/com/rentevik/swing/images/banderas/sm.gif" },
      { "SOM", "/com/rentevik/swing/images/banderas/so.gif" }, { "SPM", "/com/rentevik/swing/images/banderas/pm.gif" },
      { "STP", "/com/rentevik/swing/images/banderas/st.gif" }, { "SUR", "/com/rentevik/swing/images/banderas/sr.gif" },
      { "SVK", "/com/rentevik/swing/images/banderas/sk.gif" }, { "SVN", "/com/rentevik/swing/images/banderas/si.gif" },
      { "SWE", "/com/rentevik/swing/images/banderas/se.gif" }, { "SWZ", "/com/rentevik/swing/images/banderas/sz.gif" },
      { "SYC", "/com/rentevik/swing/images/banderas/sc.gif" }, { "SYR", "/com/rentevik/swing/images/banderas/sy.gif" },
      { "TCA", "/com/rentevik/swing/images/banderas/tc.gif" }, { "TCD", "/com/rentevik/swing/images/banderas/td.gif" },
      { "TGO", "/com/rentevik/swing/images/banderas/tg.gif" }, { "THA", "/com/rentevik/swing/images/banderas/th.gif" },
      { "TJK", "/com/rentevik/swing/images/banderas/tj.gif" }, { "TKL", "/com/rentevik/swing/images/banderas/tk.gif" },
      { "TKM", "/com/rentevik/swing/images/banderas/tm.gif" }, { "TLS", "/com/rentevik/swing/images/banderas/tl.gif" },
      { "TON", "/com/rentevik/swing/images/banderas/to.gif" }, { "TTO", "/com/rentevik/swing/images/banderas/tt.gif" },
      { "TUN", "/com/rentevik/swing/images/banderas/tn.gif" }, { "TUR", "/com/rentevik/swing/images/banderas/tr.gif" },
      { "TUV", "/com/rentevik/swing/images/banderas/tv.gif" }, { "TWN", "/com/rentevik/swing/images/banderas/tw.gif" },
      { "TZA", "/com/rentevik/swing/images/banderas/tz.gif" }, { "UGA", "/com/rentevik/swing/images/banderas/ug.gif" },
      { "UKR", "/com/rentevik/swing/images/banderas/ua.gif" }, { "UMI", "/com/rentevik/swing/images/banderas/um.gif" },
      { "URY", "/com/rentevik/swing/images/banderas/uy.gif" }, { "USA", "/com/rentevik/swing/images/banderas/us.gif" },
      { "UZB", "/com/rentevik/swing/images/banderas/uz.gif" }, { "VAT", "/com/rentevik/swing/images/banderas/va.gif" },
      { "VCT", "/com/rentevik/swing/images/banderas/vc.gif" }, { "VEN", "/com/rentevik/swing/images/banderas/ve.gif" },
      { "VGB", "/com/rentevik/swing/images/banderas/vg.gif" }, { "VIR", "/com/rentevik/swing/images/banderas/vi.gif" },
      { "VNM", "/com/rentevik/swing/images/banderas/vn.gif" }, { "VUT", "/com/rentevik/swing/images/banderas/vu.gif" },
      { "WLF", "/com/rentevik/swing/images/banderas/wf.gif" }, { "WSM", "/com/rentevik/swing/images/banderas/ws.gif" },
      { "YEM", "/com/rentevik/swing/images/banderas/ye.gif" }, { "ZAF", "/com/rentevik/swing/images/banderas/za.gif" },
      { "ZMB", "/com/rentevik/swing/images/banderas/zm.gif" }, { "ZWE", "/com/rentevik/swing/images/banderas/zw.gif" }

  };

  // Inicializar Tabla
  static {
    // Copies each row into the table as code -> path. This block must stay below both field
    // declarations: Java rejects a static initializer that reads a static field by simple name
    // before that field is declared, and static fields are initialised in textual order. Example:
    // the row {"ESP", ".../es.gif"} becomes the entry "ESP" -> ".../es.gif", so
    // getBanderaIconPath("ESP") returns that path.
    for (int i = 0; i < data.length; i++)
      _banderasTable.put(data[i][0], data[i][1]);
  }


  /**
   * ComboBox de Paises ISO-3166. Automaticamente incluye sus iconos de las
   * banderas. (-> Ver archivo recursos<br>
   * <br>
   * Es una lista ordenada por alfabeta por 3-letras ISO 3166.<br>
   * Cuando recibe el Focus y se pulsa ENTER se cambia el foco al siguiente
   * componente.
   */
  public PaisesComboBox() {
    // The font comes from the shared Swing configuration and is set before anything else. This way
    // the preferred size read two lines below is measured with this font and before any item has
    // been added.
    setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
    // The combo listens to its own key events. Of the three callbacks, only keyPressed does
    // anything. Each constructed instance registers itself exactly once.
    addKeyListener(this);
    // The renderer receives the preferred size as it stands at this point, while the combo is
    // still empty. Moving this line after the loop below would measure the size with all rows
    // present.
    this.setRenderer(new BanderasRenderer(getPreferredSize()));

    // Adds whole rows, not bare codes. Each item is the String[] {code, path}, so getSelectedItem
    // returns a String[], and getSelectedIndex equals the row's index in data. Example: selecting
    // the "ARG" row gives index 9 and the item {"ARG", ".../ar.gif"}. With the default model,
    // adding the first item to an empty combo selects it, so a new instance starts with the "ABW"
    // row selected.
    for (int i = 0; i < data.length; i++)
      addItem(data[i]);
  }


  /**
   * Handles the key press rather than the typed event. getKeyCode on a KEY_TYPED event reports
   * VK_UNDEFINED, so a VK_ENTER check there would never match.
   */
  @Override
  public void keyPressed(KeyEvent e) {
    // Every other key, including arrows and letters, falls through to the combo's own handling.
    // ENTER is not consumed either, so other listeners still receive it.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      // transferFocus passes focus to the next component in the focus traversal order, so ENTER
      // acts like TAB here. The current selection is left unchanged.
      this.transferFocus();
    }

  }


  /**
   * KeyListener requires this method; release events are ignored.
   */
  @Override
  public void keyReleased(KeyEvent e) {
  }


  /**
   * KeyListener requires this method; typed characters get no extra handling here.
   */
  @Override
  public void keyTyped(KeyEvent e) {
  }


  /**
   * Dado un codigo de pais, se localiza la ruta a su imagen bandera asociada.
   * 
   * @param key
   *          Codigo ISO-3166 (3 letras)
   * @return Ruta relativa a la imagen.
   * @throws RentevikException
   */
  public static String getBanderaIconPath(String key) throws RentevikException {
    // This lookup is case sensitive: "esp" is not found, although getBanderaIndex accepts it.
    // Hashtable rejects a null key with a NullPointerException, so null never reaches the
    // RentevikException below.
    if (_banderasTable.containsKey(key))
      return _banderasTable.get(key);
    else
      throw new RentevikException("BanderasTable not contains key " + key);
  }


  /**
   * Dado un codigo de pais (sin distinguir mayusculas), se localiza su
   * posicion en la lista.
   * 
   * @param key
   *          Codigo ISO-3166 (3 letras)
   * @return Indice en data[][] donde se encuentra la key. Util para fijar su
   *         indice en el ComboBox
   * @throws RentevikException
   */
  public static int getBanderaIndex(String key) throws RentevikException {
    // Linear scan in row order using equalsIgnoreCase, so "esp", "Esp" and "ESP" all return the
    // same index, and the first matching row wins. Example: "afg" matches data[1][0], "AFG", and
    // returns 1; calling setSelectedIndex(1) on an instance then selects that row, because the
    // constructor added the rows in this same order. A null key matches nothing, since
    // equalsIgnoreCase(null) is false, and reaches the exception below.
    for (int i = 0; i < data.length; i++)
      if (data[i][0].equalsIgnoreCase(key))
        return i;

    // Reached only after every row has been compared without a match, which covers an empty key, a
    // null key and any code not in data. The message includes the key as passed in, e.g.
    // "BanderasTable not contains key null". The message text is the same one getBanderaIconPath
    // uses, so the text alone does not show which lookup failed.
    throw new RentevikException("BanderasTable not contains key " + key);
  }

}
