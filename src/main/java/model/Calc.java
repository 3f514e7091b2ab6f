package model;

import java.util.Vector;

public class Calc {
	/**
	 * Funkcja pi(n,m)
	 * 
	 * @param n
	 * @param m
	 * @return wartosc funkcji pi
	 * @throws StackOverflowError w razie zbyt duzych wartosci
	 */
	static int pi(int n,int m) throws java.lang.StackOverflowError
	{
		try
		{
			return((int)(pow(2,n)*(2*m + 1) - 1));
		}
		catch(java.lang.StackOverflowError err)
		{
			throw(err);
		}
	}
	
	/**
	 * Para wartosci funkcji ip1 i ip2
	 * 
	 * @param x
	 * @return pary elementów
	 * @see {@link ip1,ip2}
	 */
	static int[] ip(int x)
	{
		int ip[] = {ip1(x),ip2(x)};
		return(ip);
	}
	
	static int ip1(int x)
	{
		int ip1 = 0;
		for(int i = x + 1; i % 2 == 0 && i != 0; i = i / 2,ip1++);
		return ip1;
	}
	
	static int ip2(int x) throws java.lang.StackOverflowError
	{
		long ip2;
		
		try
		{
			ip2 = (((x + 1)/pow(2,ip1(x))) - 1)/2;
		}
		catch(java.lang.StackOverflowError err)
		{
			throw(err);
		}
		
		return (int)ip2;
	}
	
	/**
	 * Funkcja beta(n,m,p)
	 * 
	 * @param n
	 * @param m
	 * @param p
	 * @return wartosc funkcji beta
	 * @throws java.lang.StackOverflowError
	 */
	static int beta(int n,int m,int p) throws java.lang.StackOverflowError
	{
		try
		{
			return(pi(pi(n,m),p));
		}
		catch(java.lang.StackOverflowError err)
		{
			throw(err);
		}
	}
	
	/**
	 * Funkcje te zwracaja wartosc funkcji ateb, oraz jej poszczegolne parametry
	 * 
	 * @param x
	 * @return pi1,pi2,pi3 z funkcji atb(x) = <pi1(x),pi2(x),pi3(x)>
	 * @see {@link ip1,ip2}
	 */
	static int[] ateb(int x)
	{
		int[] ateb = new int[3];
		try
		{	
			for(int i = 0;i <= 2; i++) 
				switch(i)
				{
					case 0: //pi1
						ateb[i] = ip1(ip1(x));
						break;
					case 1: //pi2
						ateb[i] = ip2(ip1(x));
						break;
					case 2: //pi3
						ateb[i] = ip2(x);
				}
		}
		catch(java.lang.StackOverflowError e)
		{
			throw(e);
		}
		return ateb;
	}
	
	/**
	 * Potegowanie
	 * 
	 * @param x
	 * @param y
	 * @return x^y
	 * @throws java.lang.StackOverflowError
	 */
	static long pow(long x,long y) throws java.lang.StackOverflowError
	{
		if(y == 0) return 1;
		try
		{
			return(x * pow(x,y - 1));
		}
		catch(java.lang.StackOverflowError e)
		{
			throw(e);
		}
	}
	
	/**
	 * Dekompozycja liczby naturalnej.
	 * 
	 * @param x liczba naturalna
	 * @return dekompozycja x postaci <mu(x)> = [m1,m2,m3,...,mk]<br /><i>Uwaga</i>
	 * kazde m1,m2,...,mk jest liczba naturalna
	 * O ile nie zajdzie przepelnienie wartosci danych w calych obliczeniach to metoda nie zglosi wyjatku, w innym przypadku
	 * zostaniemy powiadomieni o zbyt duzej liczbie w calym <mu(x)> zgloszeniem odpowiedniego wyjatku
	 * @throws java.lang.StackOverflowError
	 */
	static Vector<Integer> mu(long x) throws java.lang.StackOverflowError
	{
		Vector<Integer> mu = new Vector<Integer>(); //wynik
		Vector<Integer> b = new Vector<Integer>(); //pomocniczy vector przechowujacy potegi wystepujace w zapisie binarnym dekomponowanej liczny
		long p;
		int i;
		
		x += 1; // trik, poniewaz potrzebujemy zaczac od 1, wiec zwiekszamy x o +1 
		try
		{
			for(i = 0; pow(2,i) <= x; i++) 
				if(((p = pow(2,i)) & x) == p) b.add(i);
		}
		catch (java.lang.StackOverflowError e)
		{
			throw(e);
		}
	
		for(i = 0; i < b.size(); i++)
		{
			if(i == 0) 
				mu.add(b.get(i));
			else 
				mu.add(b.get(i) - b.get(i-1) - 1);
		}
		
		return mu;
	}
	
	/**
	 * Kodowanie nad tablicami
	 * 
	 * @param x
	 * @return tau(x)
	 * @throws java.lang.StackOverflowError
	 */
	static int tau(Vector<Integer> x) throws java.lang.StackOverflowError
	{
		int k,code = 0;
		
		try
		{
			for(int i = 0; i < x.size(); i++)
			{
				k = i;
				for(int j = 0; j <= i; j++) 
						k += x.get(j);
				
				code += pow(2,k);
			}
		}
		catch(java.lang.StackOverflowError e)
		{
			throw(e);
		}
		
		return (code - 1); //oczywiscie - 1
	}
}
