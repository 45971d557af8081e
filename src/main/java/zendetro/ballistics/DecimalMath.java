package zendetro.ballistics;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

/* DecimalMath.java
 * Real Math with BigDecimal.
 */
public final class  DecimalMath {
   // Scale of the stored constants: the number of digits after the decimal point
   private   static int precisionScale = 2050;

   // Rounding mode used by all calculations
   private   static RoundingMode roundingMode = RoundingMode.HALF_EVEN;

   private  static  BigDecimal  zero=BigDecimal.ZERO,
            one =BigDecimal.ONE,  two =one.add(one);
   public   static  final BigDecimal  pi=new BigDecimal("3.14159265358979323846264338327950288419716939937510582097494459230781640628620899862803482534211706798214808651328230664709384460955058223172535940812848111745028410270193852110555964462294895493038196442881097566593344612847564823378678316527120190914564856692346034861045432664821339360726024914127372458700660631558817488152092096282925409171536436789259036001133053054882046652138414695194151160943305727036575959195309218611738193261179310511854807446237996274956735188575272489122793818301194912983367336244065664308602139494639522473719070217986094370277053921717629317675238467481846766940513200056812714526356082778577134275778960917363717872146844090122495343014654958537105079227968925892354201995611212902196086403441815981362977477130996051870721134999999837297804995105973173281609631859502445945534690830264252230825334468503526193118817101000313783875288658753320838142061717766914730359825349042875546873115956286388235378759375195778185778053217122680661300192787661119590921642019893809525720106548586327886593615338182796823030195203530185296899577362259941389124972177528347913151557485724245415069595082953311686172785588907509838175463746493931925506040092770167113900984882401285836160356370766010471018194295559619894676783744944825537977472684710404753464620804668425906949129331367702898915210475216205696602405803815019351125338243003558764024749647326391419927260426992279678235478163600934172164121992458631503028618297455570674983850549458858692699569092721079750930295532116534498720275596023648066549911988183479775356636980742654252786255181841757467289097777279380008164706001614524919217321721477235014144197356854816136115735255213347574184946843852332390739414333454776241686251898356948556209921922218427255025425688767179049460165346680498862723279178608578438382796797668145410095388378636095068006422512520511739298489608412848862694560424196528502221066118630674427862203919494504712371378696095636437191728746776465757396241389086583264599581339047802759009946576407895126946839835259570982582262052248946")
                           .setScale(precisionScale, roundingMode);
   /**
    * Results built from pi, halfPi or twoPi cannot be more accurate than precisionScale digits,
    * whatever scale is requested.
    */
   private   static BigDecimal twoPi=pi.add(pi).setScale(precisionScale, roundingMode);
   private   static BigDecimal halfPi=pi.divide(two, precisionScale, roundingMode);
   public  static
   final BigDecimal euler=new BigDecimal("2.71828182845904523536028747135266249775724709369995957496696762772407663035354759457138217852516642742746639193200305992181741359662904357290033429526059563073813232862794349076323382988075319525101901157383418793070215408914993488416750924476146066808226480016847741185374234544243710753907774499206955170276183860626133138458300075204493382656029760673711320070932870912744374704723069697720931014169283681902551510865746377211125238978442505695369677078544996996794686445490598793163688923009879312773617821542499922957635148220826989519366803318252886939849646510582093923982948879332036250944311730123819706841614039701983767932068328237646480429531180232878250981945581530175671736133206981125099618188159304169035159888851934580727386673858942287922849989208680582574927961048419844436346324496848756023362482704197862320900216099023530436994184914631409343173814364054625315209618369088870701676839642437814059271456354906130310720851038375051011574770417189861068739696552126715468895703503540212340784981933432106817012100562788023519303322474501585390473041995777709350366041699732972508868769664035557071622684471625607988265178713419512466520103059212366771943252786753985589448969709640975459185695638023637016211204774272283648961342251644507818244235294863637214174023889344124796357437026375529444833799801612549227850925778256209262264832627793338656648162772516401910590049164499828931505660472580277863186415519565324425869829469593080191529872117255634754639644791014590409058629849679128740687050489585867174798546677575732056812884592054133405392200011378630094556068816674001698420558040336379537645203040243225661352783695117788386387443966253224985065499588623428189970773327617178392803494650143455889707194258639877275471096295374152111513683506275260232648472870392076431005958411661205452970302364725492966693811513732275364509888903136020572481765851180630364428123149655070475102544650117272115551948668508003685322818315219600373562527944951582841882947876108526398139559900673764829224437528718462457803619298197136")
                           .setScale(precisionScale, roundingMode);

   // Requests that running calculations stop with an InterruptedException
   public static void interrupt()   {
      // The flag is shared by every calculation and stays set until clearInterrupt, so every later
      // call also throws at its first loop check.
      interruptRequested.set(true);
   }

   public static void clearInterrupt()  {
      interruptRequested.set(false);
   }

   private static AtomicBoolean     interruptRequested = new AtomicBoolean(false);
   private static AtomicBoolean     flag               = new AtomicBoolean(false);
   /**
    * This is the cutoff above which nthRoot cannot seed from a double.
    */
   private static final BigDecimal  maxDouble          = new BigDecimal(Double.MAX_VALUE);
   /**
    * The smallest positive double; nthRoot uses it as the seed when Math.pow underflows to zero.
    */
   private static final BigDecimal  minDouble          = new BigDecimal(Double.MIN_VALUE);

   public static boolean  isFlag()
   {
      return flag.get();
   }

   public static boolean  setFlag( boolean   value)
   {
      // Returns the previous value, so of several callers setting true at once, exactly one sees
      // false.
      return flag.getAndSet(value);
   }

  /**
   * Returns the square root of value x with the given scale.
   * If x &lt; 0 throw exception, else calculate the root.
   * @param x parameter is the value from which the root is extracted.
   *  The value must be greater or equal than 0.
   * @return The square root of the parameter value.
   */
  public static BigDecimal sqrt(BigDecimal x, int scale) throws InterruptedException
  {

      if(x.signum() < 0) {
          throw new IllegalArgumentException("minus number for square root");
      }
      else if(x.compareTo(zero) == 0) {
          return zero;
      }
      else if(x.compareTo(one) == 0) {
          return one;
      }

      // Moving the point right by 2·scale turns this into an integer square root whose result has
      // scale digits after the point. Addition binds tighter than >>, so this is (bitLength + 1)
      // >> 1, about half the bit count, and shifting right by it gives a starting guess near the
      // root. Example: x = 2 at scale 2 becomes 20000 (15 bits), so powerOf2 is 8 and the first
      // guess is 78. The steps then go 167, 143, 141, and the result is 1.41.
      int     powerOf2 = ( ( x=x.movePointRight(scale<<1) ).toBigInteger() ).bitLength() + 1>>1;
      BigInteger cur=x.toBigInteger().shiftRight(powerOf2);

      do {
          // Integer Newton step cur = (cur + N / cur) / 2. The division truncates, and the loop
          // ends once cur is the integer square root, i.e. cur² ≤ N < (cur + 1)².
          cur = cur.add(x.toBigInteger().divide(cur)).shiftRight(1);
          if( interruptRequested.get() )
          {
              throw new InterruptedException("Interrupted");
          }
      } while(cur.multiply(cur).compareTo(x.toBigInteger()) > 0
              || cur.add(BigInteger.ONE).pow(2).compareTo(x.toBigInteger()) <= 0);

      return new BigDecimal(cur, scale);
  }

  /**
   * atan(±1) returns ±π/4. For |x| < 1 the code uses odd symmetry, then Newton for x above 0.9 and
   * the series otherwise. For |x| > 1 it uses atan(x) = ±π/2 − atan(1/x), so the series only sees
   * arguments below 1. That last branch keeps halfPi's precisionScale digits rather than rounding
   * to scale.
   */
  public static BigDecimal  atan(     BigDecimal  x, int  scale) throws InterruptedException
  {
     int         rc;

     if     ( x.compareTo(zero)==0 )
     {
        return   zero;
     }
     else if( (rc=x.abs().compareTo(one))==0 )
     {
        if  ( x.signum()==-1 )               return pi.negate().divide(BigDecimal.valueOf(4), scale, roundingMode);
        else                                 return pi        .divide(BigDecimal.valueOf(4), scale, roundingMode);
     }
     else if( rc<0 )
     {
        if  ( x.signum()==-1 ) return atan(x.negate(), scale).negate(                 );
        else
        if  ( x.compareTo(BigDecimal.valueOf(0.9))>0 && x.compareTo(BigDecimal.valueOf(1.1))<0 )
        {
             // Newton iteration on tan(y) = x, starting at y = 1.5
             BigDecimal x0_1=BigDecimal.valueOf(1.5), res, resSq, next, delta;
             // zeroLimit is half a unit in the last place of the requested scale, and results at
             // or below it are returned as exact zero. The scale++ below adds one guard digit.
             BigDecimal zeroLimit=BigDecimal.valueOf(5).movePointLeft(scale);

             scale++;
             BigDecimal eps=BigDecimal.valueOf(5).movePointLeft(scale);

         do  { res=cos(  x0_1, scale );
               resSq=res.multiply(res).setScale(scale, roundingMode);
               // This is the Newton step y + (x − tan y)·cos²y for tan y = x, written as (x − tan
               // y + y/cos²y)·cos²y.
               next=x.subtract( tan2(x0_1, scale).subtract( x0_1.divide(resSq, roundingMode) ) ).multiply( resSq ).
                                        setScale(scale,       roundingMode);
               delta=next.subtract(x0_1).abs();
               x0_1=next;

             if( interruptRequested.get() ) throw  new InterruptedException("Interrupted");
         }   while ( delta.compareTo(eps)>0 );

        if( next.compareTo(zeroLimit)<=0 ) next=BigDecimal.ZERO;
        return next;
        }
        else
        {
         // Taylor series x − x³/3 + x⁵/5 − …. Each term is about x² times the last, so convergence
         // slows as x nears 1, which the Newton branch above 0.9 avoids.
         BigDecimal  power2=x, result=x, term;
         long        odd=3;
         boolean     plus=false;
         BigDecimal  zeroLimit=BigDecimal.valueOf(5).movePointLeft(scale);

         scale++;
         BigDecimal  eps=BigDecimal.valueOf(5).movePointLeft(scale);

         // power2 holds x^odd.
         do  { power2=power2.multiply(x).multiply(x).setScale(scale, roundingMode);
               term=power2.divide(BigDecimal.valueOf(odd), scale, roundingMode);
               result= plus ? result.add(term) : result.subtract(term);
               odd+=2;
               plus=!plus;
              if( interruptRequested.get() ) throw  new InterruptedException("Interrupted");
         }   while ( term.compareTo(eps)>0 );

        if     ( result.compareTo(zeroLimit)<=0 ) result=BigDecimal.ZERO;
        return result;
        }
     }

     else if ( x.signum()==-1 )           return  halfPi.negate().subtract( atan(one.divide(x, scale, roundingMode), scale)    );
     else                                 return  halfPi.        subtract( atan(one.divide(x, scale, roundingMode), scale)    );
  }

  public static BigDecimal  asin2(    BigDecimal  x, int  scale) throws InterruptedException
  {
     int         rC;

     if     ( x.compareTo(zero)==0 ) return zero;
        else                                 if( (rC=x.abs().compareTo(one       ))>0 )  throw new IllegalArgumentException(     "|x| > 1 for asin(x)");
        else if( rC==0 )                     {
                                        // |x| = 1 returns ±halfPi with precisionScale digits, not
                                        // rounded to scale.
                                        if  ( x.signum()<0 ) return  halfPi.negate ()     ;
                                        else                 return  halfPi               ;
                                             }
     else                                 {
         scale++;
         BigDecimal       xSq=x.multiply(x).setScale(scale, roundingMode);

         // Uses asin(x) = 2·atan(x / (1 + √(1 − x²))), which keeps the atan argument inside (−1,
         // 1). Example: x = 0.5 gives 0.5 / 1.8660, about 0.26795; its atan is about 0.261799, and
         // doubled that is about 0.5236 = π/6.
         return      atan(x.divide(one.add(sqrt(one.subtract(xSq), scale)), scale, roundingMode), scale -1).multiply(two).setScale(scale-1, roundingMode);
     }
  }

  public static BigDecimal  acos2(    BigDecimal  x, int  scale) throws InterruptedException
  {
     int   rc;

     if     ( x.compareTo(zero)==0 ) return halfPi;
        else                                 if( (rc=x.abs().compareTo(one       ))>0 )  throw  new IllegalArgumentException(     "|x| > 1 for acos(x)");
        else if( rc==0 )                     {
                                        if  ( x.signum()<0 ) return pi    ;
                                        else                 return zero  ;
                                             }
     else {  scale++;
         BigDecimal  xSq=x.multiply(x).setScale(scale, roundingMode);

         // Uses acos(x) = 2·atan(√(1 − x²) / (1 + x)). x = −1 is handled above, so 1 + x is never
         // zero here. Example: x = 0.5 gives 0.8660 / 1.5, about 0.57735 = tan(π/6), so the result
         // is π/3.
         return       atan(sqrt(one.subtract(xSq), scale).divide(one.add(x), scale, roundingMode), scale).multiply(two).setScale(scale-1, roundingMode);
     }
  }

  public static BigDecimal  tan2(     BigDecimal  x, int  scale) throws InterruptedException
  {
     scale++;

     x = x.subtract( x.divide(pi, 0, roundingMode).multiply(pi).setScale(scale, roundingMode) );

     if               (   x.compareTo(zero.setScale(scale-1, roundingMode)
                                         ) ==0 )                           return zero;
     else if          (   x.subtract(x.divide(halfPi, 0, roundingMode).multiply(halfPi).setScale(scale, roundingMode))
                                                             .compareTo(zero.setScale(scale-1, roundingMode)
                                         ) ==0 )                           throw new IllegalArgumentException(
                                                                                                          "PI/2 for tan()"  );
     else return  sin(x, scale).
                  divide(cos(x, scale), scale-1, roundingMode);
  }

  public static BigDecimal  cos(      BigDecimal  x, int  scale) throws  InterruptedException
  {
      // Uses cos(x) = sin(π/2 − x). halfPi is rounded to scale + 1 first so the difference does
      // not carry all precisionScale digits.
      return   sin(halfPi.setScale(++scale, roundingMode).subtract(x), scale  );
  }

  public static BigDecimal  sin(      BigDecimal  x, int  scale) throws  InterruptedException
  {
     scale++;

     // Only |x| > 2π is reduced. Dividing with scale 0 rounds the quotient to the nearest integer,
     // so the reduced x lies between −π and π.
     if     ( x.abs().compareTo(twoPi)>0 ) x  =  x.subtract(x.divide(twoPi, 0, roundingMode).multiply(twoPi).setScale(scale, roundingMode)  );

     // Uses sin(−x) = −sin(x). Both calls get scale − 1, the caller's scale, because sin and
     // sinSeries each add their own guard digit.
     if  ( x.signum()==-1 ) return            sin(x.negate(), scale-1).        negate(        );
     else                   return                         sinSeries(  x, scale-1            );
  }

  private static BigDecimal  sinSeries( BigDecimal  x, int  scale) throws InterruptedException
  {
     BigDecimal  power2=x, result=x, term;
     long        odd=3;
     boolean     plus=false;
     BigDecimal  zeroLimit=BigDecimal.valueOf(5).movePointLeft(scale);

         scale++;
         // eps is half a unit in the guard digit. Once the terms shrink, the error of this
         // alternating series is below the first term left out.
         BigDecimal  eps=BigDecimal.valueOf(5).movePointLeft(scale);

         do  { power2=power2.multiply(x).multiply(x).setScale(scale, roundingMode);
                term=power2.divide(factorial(odd), scale, roundingMode);
                result= plus ? result.add(term) : result.subtract(term);
                odd+=2;
                plus=!plus;
              if( interruptRequested.get() ) throw  new InterruptedException("Interrupted");
         }   while ( term.compareTo(eps)>0 );

        // Rounding can leave the sum slightly above 1, so it is capped at exactly 1.
        if     ( result.compareTo(one)>0 )    result=BigDecimal.ONE;
        // Values within half a unit in the last place of scale become exactly zero.
        if     ( result.abs().compareTo(zeroLimit)<=0 ) result=BigDecimal.ZERO;
        return  result;
  }

  /**
   * Calculates factorial =   n(n-1)(n-2)...(1)
   *
   * @param n is the value for finding it's factorial. Value must be >= 0.
   * @return For n > 0: n*(n-1)*...*1.
   * For n = 0: 1. For n less than 0, An IllegalArgumentException will be thrown.
   *
   * @throws java.lang.IllegalArgumentException Thrown if the value supplied is less than zero.
   */
   private static BigDecimal  factorial( long n ) throws InterruptedException
  {
      BigDecimal result=   new BigDecimal(n);

      if     ( result.signum()             <0 )   throw   new IllegalArgumentException("minus number for factrial");
      else if( result.compareTo(zero) == 0 ) return one;

      BigDecimal  k = result.subtract(one);

      while  ( k.compareTo(zero) > 0 )
      {
               result = result.multiply(k);
               k = k.subtract(one );
         if( interruptRequested.get() ) throw new InterruptedException( "Interrupted" );
      }
      return  result;
  }

  public  static
  BigDecimal factorial(BigInteger n, int scale) throws InterruptedException
  {
      BigDecimal result=   new BigDecimal(n);

      if     ( result.signum()             <0 )   throw   new IllegalArgumentException("minus number for factrial");
      else if( result.compareTo(zero) == 0 ) return one;

      BigDecimal  k = result.subtract(one);

      while  ( k.compareTo(zero) > 0 )
      {
               result = result.multiply(k);
               k = k.subtract(one );
         if( interruptRequested.get() ) throw new InterruptedException( "Interrupted" );
      }
      return  result.setScale(scale, roundingMode);
  }

  /**
   * Returns the natural logarithm of x
   * @param x parameter.
   * @return For x less than 0: throw exception, For x = 0: throw exception, For x > 0: natural logarithm of x.
   *
   * @throws java.lang.IllegalArgumentException
   *
   */
  public static BigDecimal ln(BigDecimal x, int scale) throws InterruptedException
  {
      if(x.signum() <= 0)
          throw new IllegalArgumentException("minus or zero number for logarithm");

      // For large x use ln(x) = root * ln(x^(1/root))
      int root=x.precision()-x.scale()-1;
      // root is the position of the leading digit, e.g. 12345.6 gives 6 − 1 − 1 = 4. From 1000
      // upward, ln(x) = root·ln(x^(1/root)); for 12345.6 that is 4·ln(about 10.54). Below 1000,
      // including x < 1 where root is negative, the series is used directly.
      if(  root<3 )  return lnSeries(         x, scale);
      else           return lnSeries(nthRoot (x, root, scale), scale)
                                 .multiply( BigDecimal.valueOf(root) ).setScale(scale, roundingMode);

  }

  private static BigDecimal lnSeries(BigDecimal x, int scale) throws InterruptedException
  {
      // 256 extra digits for the iteration; the result is rounded back to scale at the end.
      int workingScale = scale + 256;

      BigDecimal oldX=x, eps=BigDecimal.valueOf(5).movePointLeft(workingScale), temp, delta;

      // Newton on exp(y) = x, starting from y = x. Since e^y > y, the start lies above ln x, and
      // because exp is convex every later step stays above it. So delta never turns negative, and
      // only delta > eps needs checking. While exp(y) is far above x, each step lowers y by about
      // 1; this is why ln reduces large x first.
      do  {    // Newton step: x = x - (exp(x) - y) / exp(x)
            delta = (temp=exp(x, workingScale)).subtract(oldX).divide(temp, workingScale, BigDecimal.ROUND_DOWN);
            x = x.subtract( delta );

        if( interruptRequested.get() ) throw new InterruptedException( "Interrupted" );
      } while(                                                delta.compareTo(eps)>0 );

      return x.setScale(scale, roundingMode);
  }

  /**
   * Returns the nth root using Newton's method.
   * @param x parameter is the number of which to find the root
   * @param root the degree of the root.
   * @param scale Parameter is the scale used to calculate the units of precision in the result.
   * @return The nth root of the value x.
   */
  public static BigDecimal nthRoot(BigDecimal x, long root, int scale) throws InterruptedException
  {
      boolean signX=true;
      // An odd root of negative x is taken on |x| and negated at the end. An even root of negative
      // x throws.
      if ((root & 1) == 1) {   // odd root
            if(x.signum() < 0) {
                x=x.abs();   //just calc abs then change sign back
                signX=false;
            }
      } else {    // even root
            if(x.signum() < 0) {
               throw new IllegalArgumentException("minus number for root");
            }
      }
      if(x.compareTo(zero) == 0) {   return   zero; }

      int     workingScale = scale + 256;
      BigDecimal
              oldX, n=BigDecimal.valueOf(root), x2n1 = BigDecimal.valueOf(root-1),
              newX, eps=BigDecimal.valueOf(5).movePointLeft(scale+1);

      // The seed comes from Math.pow on a double. Values above Double.MAX_VALUE cannot be
      // converted, so they start from 10 and rely on the iteration.
      if(x.compareTo(maxDouble) > 0) {
          newX=new BigDecimal(10);
      } else {
        double tempX = Double.valueOf(x.toEngineeringString()).doubleValue();
          newX=new BigDecimal(Math.pow(tempX, 1.0/root));   //bring down to about double
        if( newX.compareTo(zero) == 0) {
            newX = minDouble;
        }
      }

      // Newton step y' = ((n−1)·y·y^(n−1) + x) / (n·y^(n−1)). Example: the cube root of 27 from y
      // = 3.1 gives (27 + 2·3.1·9.61) / (3·9.61), about 3.003.
      do {    // find the nth root by the Newton method
          BigDecimal powerN1 = power(newX, root-1, workingScale);
          BigDecimal numerator = x.add( x2n1.multiply( newX.multiply(powerN1) ) );
          BigDecimal denominator = n.multiply(powerN1);
          oldX=newX;
          newX=numerator.divide(denominator, workingScale, roundingMode);

          if( interruptRequested.get() ) throw new InterruptedException( "Interrupted" );
      } while(                                                              newX.subtract(oldX).abs().compareTo(eps)>0);

      // The result keeps workingScale digits, while the stop test uses eps at scale + 1.
      if(signX)    return   newX;
      else {
          newX=newX.negate();
          return   newX ;   //insert sign again
      }
  }

  /**
   * Raises x to the power of n.
   * @param x Parameter is the value.
   * @param n Parameter is the exponent type long.
   * @return The value x to the power n.
   *
   */
  private static BigDecimal power(BigDecimal x, long n, int scale) throws InterruptedException
  {
      //Calculates integer powers by repeated squaring.
      if(x.compareTo(zero) == 0) {   return   zero; }
      else if(n < 0)   {    return one.divide(power(x, -n, scale), scale, roundingMode);  }

      // Binary exponentiation: y collects the powers of x whose bit is set in n, e.g. n = 13
      // (1101b) gives x·x^4·x^8. For n > 0 nothing is rounded, so the scale of y grows with n.
      // scale is only used for the reciprocal when n < 0, and a zero base returns zero before n is
      // looked at.
      BigDecimal         y = one;

      while(n > 0)
      {
          if((n & 1)==1) {
               y = y.multiply(x);
          }
          x = x.multiply(x);
          n >>= 1;
          if( interruptRequested.get() ) throw new InterruptedException( "Interrupted" );
      }
      return y;
  }

  /**
   * Returns the constant e raised to the power of A by its Taylor series.
   * @param A the exponent
   * @param scale the scale of the terms
   * @return constant e raised to the power of A
   */
  private static BigDecimal expSeries(BigDecimal A, int scale) throws InterruptedException
  {
          if(A.compareTo(zero) == 0) return one;

          BigDecimal factorial  = one;
          BigDecimal xPower     = A;
          BigDecimal x          = A.add(one );
          BigDecimal lastX;
          int i                 = 2;

          // Terms A^i/i! are added until one no longer changes the sum at this scale, so the
          // number of terms depends on scale.
          do {   //x^i/i!
              xPower = xPower.multiply(A).setScale(scale, roundingMode);
              factorial = factorial.multiply(BigDecimal.valueOf(i));

              BigDecimal add = xPower.divide( factorial, scale, roundingMode);

              lastX = x;
              x = x.add( add );
              i++;
              if( interruptRequested.get() ) throw  new InterruptedException("Interrupted");
          } while(x.compareTo(lastX) != 0);

          return  x;
  }

    /*  This method calculates the exponential function of a BigDecimal.
    *
    * Input: x The value that shall be given to the exponential function, x
    * scale  The desired scale of the result, i.e. the number of fractional digits.*/
    public static
    BigDecimal exp(BigDecimal x, int scale) throws InterruptedException
    {
        // Negative x uses e^x = 1 / e^−x, so the series only ever gets a positive argument.
        if ( x.signum() == 0 )     return one;         // e^0 = 1
        else
        if ( x.signum() == -1 )    return one.divide( exp(x.negate(), scale), scale, roundingMode);    // Recursive trick for negative x
        else {
            BigDecimal xWhole     = x.setScale( 0, roundingMode );
            // |x| ≤ 0.5 rounds to 0 here, and the series is used directly.
            if(xWhole.signum()    == 0 ) return expSeries(x, scale);
            else {
                // e^x = (e^(1 + f/w))^w, where w is x rounded to an integer and f = x − w, so the
                // series only sees an argument between 0.5 and 1.5. Example: x = 2.7 gives w = 3,
                // f = −0.3 and e^2.7 = (e^0.9)^3.
                BigDecimal exp    = expSeries( one.add( x.subtract(xWhole).
                                                         divide(xWhole, scale, roundingMode)
                                                   ), scale);
                BigDecimal maxLong= BigDecimal.valueOf(Long.MAX_VALUE);
                BigDecimal res    = one;    // Factor multiplied e^xWhole

                // power takes a long exponent, so a whole part of Long.MAX_VALUE or more is
                // consumed in chunks of Long.MAX_VALUE.
                while( xWhole.compareTo( maxLong ) >=0 ) {     // Now xWhole is still >= Long.MAX_VALUE
                        res     = res.multiply( power( exp, Long.MAX_VALUE, scale) ).setScale(scale, roundingMode);
                        xWhole  = xWhole.subtract( maxLong );

                    if( interruptRequested.get() ) throw new InterruptedException( "Interrupted" );
                }      return res.multiply(       power( exp, xWhole.longValue(), scale) ).setScale(scale, roundingMode);
            }
        }
    }

    /**
     * Raises x to the exponent n. An integral exponent uses repeated multiplication,
     * any other exponent uses exp(n * ln(x)).
     * Throws an IllegalArgumentException when the result is too big.
     */
    public  static
    BigDecimal pow(BigDecimal x, BigDecimal n, int scale) throws InterruptedException
    {
        // x = 0 is tested before n, so pow(0, 0) returns 0.
        if(x.compareTo( zero) == 0)  return zero;
        if(n.compareTo( zero) == 0)  return  one;

        if(x.compareTo(one) ==   0)  return  one;

        // n counts as an integer when n minus its rounded value is zero at scale + 1 digits.
        if(n.subtract(n.setScale(0, roundingMode)).                 // checks if n is an int
           setScale(scale+1, roundingMode).compareTo(   zero.setScale(scale+1, roundingMode)) == 0
        ) {
           if( n.abs().compareTo( BigDecimal.valueOf( Long.MAX_VALUE)) < 0 )
                                           return                        power(x, Long.
                                             valueOf(n.setScale(0, roundingMode).toPlainString()), scale+1).setScale(scale+1, roundingMode).setScale(scale, roundingMode);
           else {
           if( x.abs().compareTo( one ) > 0 ) throw new IllegalArgumentException("Too big number");
                                           return                           zero;
           }
        } else {                                                                          // log method
            // Uses e^(n·ln x) with one guard digit. ln throws for x ≤ 0, so a negative base with a
            // fractional exponent raises IllegalArgumentException.
            return       exp(   n.multiply( ln( x, scale+1 ) ).setScale(scale+1, roundingMode), scale);
        }
    }

    /**
     * Returns the hyperbolic sine function of x = (e^x-e^(-x))/2.
     *
     * @param x parameter x real.
     * @param scale int scale
     * @return Hyperbolic sine function of x
     *
     */
    public static BigDecimal  sinh(BigDecimal  x, int  scale) throws InterruptedException
    {
        // The ++scale in the first argument is evaluated before the second exp call, so both
        // exponentials use scale + 1.
        if(x.compareTo(zero)==0) return zero;
        else                     return exp (x, ++scale).subtract(exp(x.negate(), scale)).divide(two, scale, roundingMode).setScale(scale-1, roundingMode);
    }

    /**
     * Returns the hyperbolic cosine function of x = (e^x + e^(-x))/2.
     *
     * @param x parameter x real.
     * @param scale int scale
     * @return Hyperbolic cosine function of x
     *
     */
    public static BigDecimal cosh(BigDecimal  x, int  scale) throws InterruptedException
    {
        if(x.compareTo(zero)==0)   return one;
        else                       return exp(x, ++scale).add(exp(x.negate(), scale)).divide(two, scale, roundingMode).setScale(scale-1, roundingMode);
    }

    /**
     * Returns the hyperbolic tangent function of x.
     * tanh(x) = sinh(x) / cosh(x) = (e^x - e^-x) / (e^x + e^-x)
     *
     * @param x parameter x real
     * @param scale int scale
     * @return tanh(x) is real
     */
    public static BigDecimal  tanh(BigDecimal  x, int  scale) throws InterruptedException
    {
        if(x.compareTo(zero)==0)   return zero;
        else {
                 // e^x and e^−x are each computed once and reused in both the numerator and the
                 // denominator.
                 BigDecimal  x1=exp(x, ++scale), x2=exp(x.negate(), scale);

                 return   (x1.subtract(x2)).divide
                          (x1.add( x2),  scale, roundingMode)
                          .setScale(scale-1, roundingMode);
        }
    }

    /**
     * Returns the hyperbolic arcSine of x = arc sinh(x) = ln(x + sqrt(1 + x*x) )
     *
     * @param x parameter x
     * @param scale is the scale used in the division of the calculation.
     *
     */
    public static BigDecimal  asinh(BigDecimal  x, int  scale) throws InterruptedException
    {
        scale++;
        return ln( x.add(sqrt(x.multiply(x).setScale(scale, roundingMode).add(one), scale)), scale-1);
    }

    /**
     * Returns the hyperbolic arcCosine of x = arccosh(x) = ln(x + sqrt(x*x - 1) ).
     *
     * @param x parameter, must be x &gt;= 1.
     * @param scale is the scale used in the division of the calculation.
     */
    public static BigDecimal  acosh(BigDecimal  x, int  scale) throws InterruptedException
    {
          scale++;
      // For |x| < 1, sqrt gets a negative argument and throws. For x ≤ −1, the ln argument is
      // negative and ln throws.
      return ln( x.add(sqrt(x.multiply(x).setScale(scale, roundingMode).subtract(one), scale)), scale-1);
    }

    /**
     * Returns the hyperbolic arcTangent of x =  arc tanh(x) = 1/2*ln( (1 + x)/(1 - x) )
     *
     * @param x parameter x, |x| &lt; 1
     * @param scale is the scale used in the division of the calculation.
     *
     */
    public static BigDecimal  atanh(BigDecimal  x, int  scale) throws InterruptedException
    {
        scale++;

        // |x| is rounded to scale first, so values within half a unit of 1 at that scale are
        // rejected too.
        if  ( x.abs().setScale(scale-1, roundingMode).compareTo(one)>=0 ) {
                 throw new IllegalArgumentException("|x| > 1 for atanh");
        }
        else {
                BigDecimal one_plus_x = one.add(x);
          // Uses atanh(x) = ½·ln((1 + x)/(1 − x)), e.g. x = 0.5 gives ln(3)/2, about 0.5493.
          return    ln(  one_plus_x.divide( one.subtract(x), scale, roundingMode), scale).divide(two, scale-1, roundingMode);
        }
    }

    /**
     * Formats x with at most scale digits after the leading digit, switching to
     * an exponent notation (E+n / E-n) when the number does not fit.
     */
    public static String toScientificString ( BigDecimal  x, int  scale) {

     int exponent=0;
     // The sign is dropped here and added back at the end.
     String digits=x.toPlainString().replaceFirst("-", "").replaceFirst("\\+", "");

     if(  digits.equalsIgnoreCase("0") ) return "0";

     // For |x| < 1 the exponent is −1 plus one per leading fraction zero, e.g. 0.00123 gives
     // exponent −3 and digits "123".
     if(  digits.startsWith("0")     ) {
         // skip "0." and the leading zeros of the fraction
         String fraction=digits.substring(2, digits.length() );
         exponent--;
         int i;
         for( i=0; i< fraction.length() && fraction.charAt(i)=='0'; i++)
                  exponent--;
         digits= fraction.substring(i );
     }
     else if( digits.contains(".") ) {
         // "123.45" gives exponent 2 and digits "12345"; a whole number such as "1200" gives
         // exponent 3.
         exponent=digits.lastIndexOf('.')-1;
         digits=digits.replaceFirst("\\.", "");
     }
     else     exponent=digits.length()-1;

    // The mantissa keeps scale + 1 fraction digits so that HALF_UP has one digit to round on. A
    // fraction of only zeros leaves digits empty.
    String mantissa;
    if( digits.equals("") ) {
        mantissa= "0"   ;
        exponent=  0;   }
    else
        mantissa=digits.substring(0, 1) + "." +
                 digits.substring(1, Math.min(digits.length(), scale+2));

    // round the scale:
    String rounded =new BigDecimal(mantissa).setScale(scale, RoundingMode.HALF_UP).toPlainString();

    // Rounding can carry into a second integer digit, e.g. 9.996 at scale 2 becomes 10.00; the
    // point then moves left and the exponent grows by one.
    if ( rounded.indexOf(".") ==2 ) {
                 String noPoint =rounded.replaceAll("\\.", "");
                 rounded =noPoint.substring( 0, 1 ) + "." +
                          noPoint.substring( 1, noPoint.length() );

                 exponent++;
    }
    // Filter the zeros after '.'.
    int lastZeroPos;
    // Strips trailing zeros; the loop stops at the '.' or at a nonzero digit.
    for( lastZeroPos= rounded.length() -1; rounded.charAt(lastZeroPos)=='0'; lastZeroPos-- ) {}

    String trimmed = rounded.substring(0, lastZeroPos+1);
    if ( trimmed.endsWith(".") ) trimmed=trimmed.substring(0, trimmed.length() -1);

    String result = trimmed.replaceAll("\\.", "");
    int    length = result.length();

    if       ( exponent < 0 ) {
        // A small negative exponent is written out when the zeros and digits fit in scale + 1
        // places. Example: 0.00123 at scale 5 has exponent −3 and length 3, and 3 ≤ 5 − 3 + 1, so
        // it prints "0.00123".
        if   ( -exponent <= scale-length+1 ) {
             for( int i=0; i> exponent; i-- )
                  result ="0"+    result;
             result =result.substring(0, 1)+ "." +
                     result.substring(1, result.length()      );

             exponent=0;
        }
        else {     if( length>0 ) result=result.substring(0, 1) + "."+
                                         result.substring(1, result.length());

          if        ( result.endsWith(".") ) result=result.substring(0, result.length() -1); }
    }
    else if  (  exponent < scale ) {
        // Below scale, whole numbers are padded with zeros ("12" with exponent 3 gives "1200").
        // Other values get the point after exponent + 1 digits ("12345" with exponent 2 gives
        // "123.45").
        if     ( exponent>= length ) {
                 for( int i=0; i<=  exponent- length; i++ )
                      result= result+ "0" ;
                 exponent=   0 ;   }
        else if( exponent+1<result.length() ) {
                 result  =result.substring(0, exponent+1) + "." +
                          result.substring(exponent+1, result.length() );
                 exponent=   0 ;   }
        else     exponent=   0 ;
    }
    else {            result  =result.substring( 0,1)+ "."+
                               result.substring( 1, result.length());
          if          ( result.endsWith(".") ) result =result.substring(0, result.length()-1);
    }

    if ( exponent>0  ) result= result+ "E+"+ exponent;
    // A negative exponent carries its own minus sign, giving e.g. "1.23E-7".
    if ( exponent<0  ) result= result+  "E"+ exponent;
    if ( x.signum()<0 ) result="-"+     result    ;
    return result;
    }
}
